package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the failed view of the written works asks for the count and the current page again.
 */
class RetryListener implements LoadingHelper.RetryListener {
    private final WriteWorkActivity owner;

    RetryListener(WriteWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.progressHelper.showLoading();
        owner.loadData();
    }
}
