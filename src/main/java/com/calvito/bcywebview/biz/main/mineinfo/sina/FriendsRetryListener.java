package com.calvito.bcywebview.biz.main.mineinfo.sina;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the failed view asks for the current page again.
 */
class FriendsRetryListener implements LoadingHelper.RetryListener {
    private final SinaFriendsActivity owner;

    FriendsRetryListener(SinaFriendsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.loadingHelper.showLoading();
        owner.initData();
    }
}
