package com.calvito.bcywebview.biz.post.write;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * Tapping the failed view asks for the new article's start again.
 */
public class ProgressListener implements LoadingHelper.RetryListener {
    private final WriteArticleActivity activity;

    public ProgressListener(WriteArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressHelper.showLoading();
        activity.fetchDefaults();
    }
}
