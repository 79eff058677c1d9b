package com.calvito.bcywebview.biz.main.discover.daily;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * The last cell of the daily-hot grid came into view: the next page is asked for, unless one is loading or the
 * last page was empty.
 */
class LastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final DailyHotActivity activity;

    LastItemListener(DailyHotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (!activity.isLoading && activity.hasMore) {
            activity.isLoading = true;
            activity.loadData();
        }
    }
}
