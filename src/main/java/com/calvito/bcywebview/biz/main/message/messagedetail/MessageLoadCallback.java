/*
 * Forwards each of the four LoadCallback events unchanged to the same-named method of
 * MessageDetailActivity. MessageLoader therefore sees only a LoadCallback, never the activity.
 */
package com.calvito.bcywebview.biz.main.message.messagedetail;

import com.calvito.bcywebview.base.callback.LoadCallback;

/**
 * Hands the loader's news on to the message list screen.
 */
class MessageLoadCallback implements LoadCallback {
    private final MessageDetailActivity owner;

    MessageLoadCallback(MessageDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadComplete() {
        owner.onLoadComplete();
    }

    @Override
    public void onLoadFailed(String msg) {
        owner.onLoadFailed(msg);
    }

    @Override
    public void onEmptyError(String msg) {
        owner.onEmptyError(msg);
    }

    @Override
    public void onNoMoreData() {
        owner.onNoMoreData();
    }
}
