/*
 * Lists members as plain text rows in a RecyclerView: each row is a bare TextView made in code and
 * holding the member's name. A tap hands the member's uid to the user service from CMC to open
 * that page. Track events reach handleTrackEvent but change nothing.
 */
package com.calvito.bcywebview.biz.follow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.commonbiz.model.MineInfo;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter;
import com.garnomex.lib.cmc.CMC;

import java.util.List;

/**
 * The members of a group question: one row a member, showing the name; a tap opens the member's page.
 */
public class GroupMemberAdapter extends AbsTrackAdapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<MineInfo> members;
    private String uid;
    private String sourcePage;

    public GroupMemberAdapter(Context context, List<MineInfo> members) {
        this.context = context;
        this.members = members;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    @Override
    public void handleTrackEvent(Event event) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView nameView = new TextView(context);
        nameView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(nameView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MineInfo member = members.get(position);
        ((TextView) holder.itemView).setText(member.getUname());
        // The listener is set again on each bind, so a recycled row opens the member now bound to
        // it rather than the member it showed before.
        holder.itemView.setOnClickListener(v -> CMC.getService(IUserService.class).goPerson(context, member.getUid()));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
