package com.calvito.bcywebview.biz.topic;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the topic's failed view: the topic is asked for again.
 */
public class ProgressRetryListener implements LoadingHelper.RetryListener {
    private final TopicDetailActivity activity;

    public ProgressRetryListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressHelper.showLoading();
        activity.loadData();
    }
}
