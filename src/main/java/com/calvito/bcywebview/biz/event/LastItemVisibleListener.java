package com.calvito.bcywebview.biz.event;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * The end of the event list came into view: the next page is asked for, one at a time.
 */
public class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final EventListActivity activity;

    public LastItemVisibleListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (activity.loading || activity.refreshing) {
            return;
        }
        activity.loading = true;
        activity.page++;
        activity.loadEvents();
    }
}
