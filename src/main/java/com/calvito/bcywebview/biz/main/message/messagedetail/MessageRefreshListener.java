/*
 * Turns a pull on the message detail list into a reload: it sets the owning activity's loading
 * flag first, then calls its loadData, touching only the activity's own fields.
 */
package com.calvito.bcywebview.biz.main.message.messagedetail;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull loads the list again from its first page.
 */
class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final MessageDetailActivity owner;

    MessageRefreshListener(MessageDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.loading = true;
        owner.loadData();
    }
}
