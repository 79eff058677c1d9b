package com.calvito.bcywebview.biz.detail.charge;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * Tapping the error state shows the spinner and loads the current page again.
 */
public class RetryListener implements LoadingHelper.RetryListener {
    private final ChargeRankActivity activity;

    public RetryListener(ChargeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.loadingHelper.showLoading();
        activity.loadData();
    }
}
