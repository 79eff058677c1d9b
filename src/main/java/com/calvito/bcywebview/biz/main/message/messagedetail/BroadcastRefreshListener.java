/*
 * Resets the broadcast screen's paging state on a pull and asks for data again.
 */
package com.calvito.bcywebview.biz.main.message.messagedetail;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull asks for the first page again, which replaces the rows.
 */
class BroadcastRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final MessageBroadCastActivity owner;

    BroadcastRefreshListener(MessageBroadCastActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing ended lets scrolling to the end page again. Setting loading to true keeps the
        // last-row listener from sending a second request meanwhile.
        owner.page = 1;
        owner.ended = false;
        owner.loading = true;
        owner.initData();
    }
}
