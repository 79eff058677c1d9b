package com.calvito.bcywebview.biz.tagwork;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * The failed view of the hot tags was tapped: the tags are asked for again.
 */
class ProgressCallback implements LoadingHelper.RetryListener {
    private final HotTagActivity activity;

    ProgressCallback(HotTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressBarHelper.showLoading();
        activity.loadTags();
    }
}
