package com.calvito.bcywebview.biz.topic;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull on the topic: the topic and its recommendations are asked for again.
 */
public class DetailRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final TopicDetailActivity activity;

    public DetailRefreshListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadData();
    }
}
