/*
 * Switches the header between the view count and the top follow button, depending on whether the
 * current user wrote the novel. The follow tap calls toggleFollow(false) on the activity.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.adapter;

import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.detail.noveldetail.NoveldetailActivity;
import com.calvito.bcywebview.utils.string.StringUtils;

import de.greenrobot.daoexample.model.Novel;

/** The reader's side of the author: the author sees the chapter's views; anyone else the follow button. */
public class UserAdapter {
    private final NoveldetailActivity activity;
    private final View viewCountLayout;
    private final TextView viewCountTv;
    private final View followTopTv;

    public UserAdapter(final NoveldetailActivity activity, View container) {
        this.activity = activity;
        viewCountLayout = container.findViewById(R.id.viewcount);
        viewCountTv = container.findViewById(R.id.tv_viewcount);
        followTopTv = container.findViewById(R.id.tv_focuse_top);
        followTopTv.setOnClickListener(v -> activity.toggleFollow(false));
    }

    public void setData(Novel novel) {
        // StringUtils.isEqual compares the novel's uid with the logged-in user's uid from
        // UserManager; when they match, the view count shows.
        boolean own = StringUtils.isEqual(novel.getUid(), UserManager.getCurrentUser(activity).getUid());
        viewCountLayout.setVisibility(own ? View.VISIBLE : View.GONE);
        viewCountTv.setText(novel.getView_count());
        // Follow shows only for someone else's novel whose follow state is exactly "unfollow"; any
        // other state, null included, hides it.
        followTopTv.setVisibility(!own && "unfollow".equals(novel.getProfile().getFollowstate())
                ? View.VISIBLE : View.GONE);
    }
}
