package com.calvito.bcywebview.biz.topic;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull on the topic list: it loads again from the first page, unless a load is already running.
 */
public class ListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final TopicDetailListActivity activity;

    public ListRefreshListener(TopicDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.loading) {
            refreshView.onRefreshComplete();
            return;
        }
        activity.loading = true;
        activity.page = 1;
        activity.loadData();
    }
}
