package com.calvito.bcywebview.biz.event;

import com.calvito.bcywebview.base.helper.LoadingHelper;

/**
 * A tap on the event list's failed view: the list loads again from its first page.
 */
public class CountsResponseListener implements LoadingHelper.RetryListener {
    private final EventListActivity activity;

    public CountsResponseListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry(int type) {
        activity.progressHelper.showLoading();
        activity.page = 1;
        activity.loadEvents();
    }
}
