package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/** The failed view was tapped: the chapter is asked for again. */
public class ProgressRetryListener implements LoadingHelper.RetryListener {
    private final NovelDetailActivity activity;

    public ProgressRetryListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressLoader.showLoading();
        activity.loadNovelDetail();
    }
}
