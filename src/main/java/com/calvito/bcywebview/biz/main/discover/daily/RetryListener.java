package com.calvito.bcywebview.biz.main.discover.daily;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * Tapping the failed view of the daily-hot screen shows the spinner and asks for the page again.
 */
class RetryListener implements LoadingHelper.RetryListener {
    private final DailyHotActivity activity;

    RetryListener(DailyHotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressLoader.showLoading();
        activity.loadData();
    }
}
