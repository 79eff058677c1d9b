package com.calvito.bcywebview.biz.main.discover.daily;

import com.calvito.bcywebview.base.view.gridview.RefreshGridView;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull on the daily-hot grid asks for the first page again ("since" 0), which replaces the list.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<RefreshGridView> {
    private final DailyHotActivity activity;

    RefreshListener(DailyHotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<RefreshGridView> refreshView) {
        activity.sinceId = "0";
        activity.isFirstPage = true;
        activity.isLoading = true;
        activity.loadData();
    }
}
