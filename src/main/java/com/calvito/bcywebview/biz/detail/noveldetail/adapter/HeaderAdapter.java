/*
 * Fills the author header from one of two sources: a loaded chapter through setData, or the JSON
 * of a followers-only answer through setJsonData. Both go through show for the avatar, name and
 * time, and only setData also sets the self intro and the follow button. Taps on the avatar or
 * name open the author's profile. The follow button calls toggleFollow(false), while the
 * followers-only notice's button passes true.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.calvito.bcywebview.utils.universalimageloader.options.DisplayOptions;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.Novel;

import org.json.JSONObject;

/**
 * The chapter's author header: avatar, name, time and self intro, and the follow button (hidden once followed);
 * a tap on the avatar or name opens the author. A followers-only answer shows its author the same way.
 */
public class HeaderAdapter {
    private final ImageView avatarImg;
    private final TextView nameTv;
    private final TextView timeTv;
    private final TextView selfIntroTv;
    private final TextView followTv;

    public HeaderAdapter(final NoveldetailActivity activity, View container) {
        avatarImg = container.findViewById(R.id.detail_head_img);
        nameTv = container.findViewById(R.id.detail_name_tv);
        timeTv = container.findViewById(R.id.detail_time_tv);
        selfIntroTv = container.findViewById(R.id.tv_selfintro);
        followTv = container.findViewById(R.id.tv_focuse);
        // One listener serves both views, so the avatar and the name behave alike.
        View.OnClickListener openAuthor = v -> activity.openAuthorProfile();
        avatarImg.setOnClickListener(openAuthor);
        nameTv.setOnClickListener(openAuthor);
        followTv.setOnClickListener(v -> activity.toggleFollow(false));
    }

    /**
     * Precondition: the chapter carries a profile, since every field shown here is read from it.
     */
    public void setData(Novel novel) {
        show(novel.getProfile().getAvatar(), novel.getProfile().getUname(), novel.getCtime());
        String selfIntro = novel.getProfile().getSelf_intro();
        selfIntroTv.setVisibility(TextUtils.isEmpty(selfIntro) ? View.GONE : View.VISIBLE);
        selfIntroTv.setText(TextUtils.isEmpty(selfIntro) ? "" : Html.fromHtml(selfIntro));
        // Only the exact state "unfollow" shows the button; any other value, null included, hides
        // it.
        followTv.setVisibility("unfollow".equals(novel.getProfile().getFollowstate()) ? View.VISIBLE : View.GONE);
    }

    /** The followers-only answer: its data holds the author's profile and the chapter's time. */
    public void setJsonData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // Without data or a profile nothing changes, so the header keeps whatever it showed
        // before.
        if (data != null && data.optJSONObject("profile") != null) {
            JSONObject profile = data.optJSONObject("profile");
            show(profile.optString("avatar"), profile.optString("uname"), data.optString("ctime"));
        }
    }

    private void show(String avatar, String name, String ctime) {
        XImageLoader.getInstance().displayImage(avatar, avatarImg, DisplayOptions.avatarOptions);
        nameTv.setText(name);
        // An empty or null time leaves the line blank; any other value is passed to
        // StringUtils.formatTime for display.
        timeTv.setText(TextUtils.isEmpty(ctime) ? "" : StringUtils.formatTime(ctime));
    }
}
