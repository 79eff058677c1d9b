package com.calvito.bcywebview.biz.groupdetail;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * The end of the thread list came into view: the next page is asked for, one at a time.
 */
class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final NewTeamDetailActivity activity;

    LastItemVisibleListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (!activity.loading) {
            activity.loadMore();
        }
    }
}
