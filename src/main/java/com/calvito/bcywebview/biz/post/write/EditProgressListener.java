package com.calvito.bcywebview.biz.post.write;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * Tapping the failed view asks for the article being edited again.
 */
public class EditProgressListener implements LoadingHelper.RetryListener {
    private final EditArticleActivity activity;

    public EditProgressListener(EditArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressHelper.showLoading();
        activity.fetchEditDetail();
    }
}
