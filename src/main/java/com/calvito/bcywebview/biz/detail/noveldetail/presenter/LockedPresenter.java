/*
 * Shows the lock notice in a single TextView. bindNovel stores the Novel, and setLockCode then
 * picks the lock's reason or the novel_locked string and makes the view visible.
 */
package com.calvito.bcywebview.biz.detail.noveldetail.presenter;

import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail.NovelDetailActivity;

import de.greenrobot.daoexample.model.Novel;

/** The chapter may not be read: the lock's reason, or the plain locked notice. */
public class LockedPresenter {
    private final TextView view;
    private Novel novel;

    public LockedPresenter(NovelDetailActivity activity, View view) {
        // The passed view must be a TextView, or this cast fails.
        this.view = (TextView) view;
    }

    public void bindNovel(Novel novel) {
        this.novel = novel;
    }

    public void setLockCode(int code) {
        // A null novel, null lock, null reason or empty reason all fall back to novel_locked.
        String reason = novel != null && novel.getLock() != null ? novel.getLock().getReason() : null;
        if (reason != null && !reason.isEmpty()) {
            view.setText(reason);
        } else {
            view.setText(R.string.novel_locked);
        }
        view.setVisibility(View.VISIBLE);
    }
}
