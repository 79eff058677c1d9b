/*
 * Holds the title bar's views and hooks its buttons to the activity when built; bindNovel later
 * fills the title and shows the more button only for the novel's owner. The more button starts
 * hidden until bindNovel decides.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.presenter;

import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail.NovelDetailActivity;

import de.greenrobot.daoexample.model.Novel;

/** The older novel page's title bar: back, the chapter's title, share, and the owner's actions. */
public class TitleBarPresenter {
    private final NovelDetailActivity activity;
    private final TextView title;
    private final View more;

    public TitleBarPresenter(NovelDetailActivity activity, View view) {
        this.activity = activity;
        title = view.findViewById(R.id.novel_title_text);
        more = view.findViewById(R.id.novel_title_more);
        view.findViewById(R.id.novel_title_back).setOnClickListener(v -> activity.finish());
        view.findViewById(R.id.novel_title_share).setOnClickListener(v -> activity.openShare());
        more.setOnClickListener(v -> activity.openTimelineDialog());
        // Hidden at first, so a bar shown before the novel is bound never offers owner actions.
        more.setVisibility(View.GONE);
    }

    public void bindNovel(Novel novel) {
        title.setText(novel.getTitle());
        // Owner means logged in and a non-null novel uid equal to the current user's uid; the
        // login check comes first, so getCurrentUser is asked only for a logged-in user.
        boolean owner = UserManager.isLogin(activity)
                && novel.getUid() != null && novel.getUid().equals(UserManager.getCurrentUser(activity).getUid());
        more.setVisibility(owner ? View.VISIBLE : View.GONE);
    }
}
