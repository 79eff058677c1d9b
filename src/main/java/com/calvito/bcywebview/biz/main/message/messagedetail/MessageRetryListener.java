package com.calvito.bcywebview.biz.main.message.messagedetail;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the failed view asks for the first page again.
 */
class MessageRetryListener implements LoadingHelper.RetryListener {
    private final MessageDetailActivity owner;

    MessageRetryListener(MessageDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRetry(int type) {
        owner.progressHelper.startLoading();
        owner.initData();
    }
}
