package com.calvito.bcywebview.biz.main.mineinfo.MySeries;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the failed view asks for the page again.
 */
class SeriesRetryListener implements LoadingHelper.RetryListener {
    private final MyWorkSeriesActivity owner;

    SeriesRetryListener(MyWorkSeriesActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.progressHelper.startLoading();
        owner.initData();
    }
}
