/*
 * Fills the header row with the user's name, join-day count, avatar, pendant and tag marker. The
 * views are looked up once in the constructor and reused on every bind. A null Stat leaves the
 * views unchanged.
 */
package com.calvito.bcywebview.biz.main.mineinfo.stat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.Stat;
import com.garnomex.commonbiz.tag.TagView;

public class UserHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    private AvatarView avatarView;
    private TextView unameView;
    private TextView joinDaysView;
    private TagView tagView;

    public UserHeaderViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        avatarView = itemView.findViewById(R.id.avatar);
        unameView = itemView.findViewById(R.id.stats_uname);
        tagView = itemView.findViewById(R.id.stats_tags);
        joinDaysView = itemView.findViewById(R.id.stats_joindays);
    }

    public void bind(Stat stat) {
        if (stat == null) {
            return;
        }
        // Assumes getUser is non-null. UserStatsFragment.showStats checks this before it hands a
        // Stat to the adapter.
        Stat.StatUser user = stat.getUser();
        // An empty name leaves the text unchanged, so a recycled view keeps the name it showed
        // before.
        if (!TextUtils.isEmpty(user.getUname())) {
            unameView.setText(user.getUname());
        }
        // The join-day count is passed to the string template as text.
        joinDaysView.setText(context.getString(R.string.join_bcy, String.valueOf(user.getJoinDays())));
        avatarView.setAvatarUrl(user.getAvatar());
        AvatarRightsHelper.showPendant(avatarView, user.getRights());
        avatarView.setTagVisible(user.isValueUser());
        // The tag view is hidden on every bind, whatever the data.
        tagView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Casts the view's context to Activity in order to finish it, so this throws
        // ClassCastException if the context is not an Activity.
        if (view.getId() == R.id.stats_back) {
            ((Activity) context).finish();
        }
    }
}
