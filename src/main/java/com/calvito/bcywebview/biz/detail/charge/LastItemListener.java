package com.calvito.bcywebview.biz.detail.charge;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * Reaching the last row loads the next page, until a page has come back empty (the screen then sets hasMore).
 */
public class LastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final ChargeRankActivity activity;

    public LastItemListener(ChargeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (activity.hasMore) {
            return;
        }
        activity.page++;
        activity.loadData();
    }
}
