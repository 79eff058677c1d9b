package com.calvito.bcywebview.biz.topic;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the topic list's failed view: the list loads again from its first page.
 */
public class ListProgressRetryListener implements LoadingHelper.RetryListener {
    private final TopicDetailListActivity activity;

    public ListProgressRetryListener(TopicDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressHelper.showLoading();
        activity.page = 1;
        activity.loadData();
    }
}
