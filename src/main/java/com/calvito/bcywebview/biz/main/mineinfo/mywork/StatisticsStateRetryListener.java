package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the failed view asks for the counts again.
 */
class StatisticsStateRetryListener implements LoadingHelper.RetryListener {
    private final StatisticsActivity owner;

    StatisticsStateRetryListener(StatisticsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.loadingHelper.showLoading();
        owner.loadData();
    }
}
