package com.calvito.bcywebview.biz.exhibition;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * The failed view was tapped: the month range and the first page are asked for again.
 */
class ProgressRetryListener implements LoadingHelper.RetryListener {
    private final ExhibitionActivity activity;

    ProgressRetryListener(ExhibitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressHelper.showLoading();
        activity.page = 1;
        activity.noData = false;
        activity.loadData();
        activity.loadExhibitions();
    }
}
