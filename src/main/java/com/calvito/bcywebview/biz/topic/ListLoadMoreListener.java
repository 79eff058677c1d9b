package com.calvito.bcywebview.biz.topic;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * The end of the topic list came into view: the next page is asked for, one at a time.
 */
public class ListLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final TopicDetailListActivity activity;

    public ListLoadMoreListener(TopicDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (activity.loading) {
            return;
        }
        activity.loading = true;
        activity.page++;
        activity.loadData();
    }
}
