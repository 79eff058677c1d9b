package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the failed view asks for the counts and the current page again.
 */
class ProgressRetryListener implements LoadingHelper.RetryListener {
    private final MainWorkActivity owner;

    ProgressRetryListener(MainWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.loadingHelper.showLoading();
        owner.isLoading = true;
        owner.loadData();
    }
}
