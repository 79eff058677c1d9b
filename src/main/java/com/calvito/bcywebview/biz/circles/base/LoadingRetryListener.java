package com.calvito.bcywebview.biz.circles.base;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/** Tapping the failed view of the older tag circle page asks for the circle's detail again. */
class LoadingRetryListener implements LoadingHelper.RetryListener {
    private final CircleActivity activity;

    LoadingRetryListener(CircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.loadingController.showLoading();
        activity.loadCircleData();
        activity.sendRequests();
    }
}
