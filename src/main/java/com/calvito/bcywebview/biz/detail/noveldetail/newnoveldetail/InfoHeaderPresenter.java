/*
 * Binds the writer's name and a follow button from the Novel's profile. The name opens the author
 * profile, and the follow button calls toggleFollowAuthor(true).
 */
package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.Novel;

/** The page's head: the writer (opens the writer's page) and the follow button for a writer not followed. */
public class InfoHeaderPresenter {
    private final NovelDetailActivity activity;
    private final TextView uname;
    private final TextView follow;

    public InfoHeaderPresenter(NovelDetailActivity activity, View view) {
        this.activity = activity;
        uname = view.findViewById(R.id.novel_head_uname);
        follow = view.findViewById(R.id.novel_head_follow);
        uname.setOnClickListener(v -> activity.openAuthorProfile());
        follow.setOnClickListener(v -> activity.toggleFollowAuthor(true));
    }

    public void bindNovel(Novel novel) {
        uname.setText(novel.getProfile().getUname());
        // Both "havefollow" and "eachfollow" count as followed; any other state, null included,
        // shows the follow label.
        boolean followed = "havefollow".equals(novel.getProfile().getFollowstate())
                || "eachfollow".equals(novel.getProfile().getFollowstate());
        follow.setText(followed ? R.string.novel_followed : R.string.novel_follow);
        // A followed writer's button is disabled, so this header can only follow, not unfollow.
        follow.setEnabled(!followed);
    }
}
