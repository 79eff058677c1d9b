package com.calvito.bcywebview.biz.detail.noveldetail;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the series' failed view: the series is asked for again.
 */
public class ProgressCallback implements LoadingHelper.RetryListener {
    private final NovelIndexActivity activity;

    public ProgressCallback(NovelIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressHelper.showLoading();
        activity.fetchNovelDetail();
    }
}
