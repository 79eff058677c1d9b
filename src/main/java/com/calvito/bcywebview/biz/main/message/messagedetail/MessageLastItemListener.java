package com.calvito.bcywebview.biz.main.message.messagedetail;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * Reaching the last row asks for the next page, unless one is loading.
 */
class MessageLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final MessageDetailActivity owner;

    MessageLastItemListener(MessageDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLastItemVisible() {
        if (!owner.loading) {
            owner.loading = true;
            owner.loadMoreData();
        }
    }
}
