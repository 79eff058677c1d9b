package com.calvito.bcywebview.biz.circles.base;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/** Tapping the failed view of the older work circle page asks for the circle's detail again. */
class LoaderRetryListener implements LoadingHelper.RetryListener {
    private final CircleWorkActivity activity;

    LoaderRetryListener(CircleWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.loader.showLoading();
        activity.fetchCircleInfo();
    }
}
