package com.calvito.bcywebview.biz.main.newdiscover.rank;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the failed view asks for the page again.
 */
class RankRetryListener implements LoadingHelper.RetryListener {
    private final RankActivity owner;

    RankRetryListener(RankActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.loadingHelper.showLoading();
        owner.initData();
    }
}
