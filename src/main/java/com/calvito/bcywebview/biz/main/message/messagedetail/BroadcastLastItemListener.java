package com.calvito.bcywebview.biz.main.message.messagedetail;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * Reaching the last row asks for the next page, unless one is loading or the last page was empty.
 */
class BroadcastLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final MessageBroadCastActivity owner;

    BroadcastLastItemListener(MessageBroadCastActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLastItemVisible() {
        if (!owner.loading && !owner.ended) {
            owner.loading = true;
            owner.page++;
            owner.initData();
        }
    }
}
