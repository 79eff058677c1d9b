package com.calvito.bcywebview.biz.event;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull on the event list: it loads again from the first page, unless a load is already running.
 */
public class CountsErrorListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final EventListActivity activity;

    public CountsErrorListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.loading || activity.refreshing) {
            refreshView.onRefreshComplete();
            return;
        }
        activity.refreshing = true;
        activity.page = 1;
        activity.loadEvents();
    }
}
