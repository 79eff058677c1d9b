package com.calvito.bcywebview.biz.main.message.messagedetail;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the failed view asks for the current page again.
 */
class BroadcastRetryListener implements LoadingHelper.RetryListener {
    private final MessageBroadCastActivity owner;

    BroadcastRetryListener(MessageBroadCastActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.progressHelper.showLoading();
        owner.initData();
    }
}
