/*
 * Pull-to-refresh handler for the rank list: it rewinds the screen's page counter and reloads.
 */
package com.calvito.bcywebview.biz.detail.charge;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull reloads the rank from its first page.
 */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ChargeRankActivity activity;

    public RefreshListener(ChargeRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Set before loadData, so the reload runs with page 1 and not with the page that
        // LastItemListener has raised.
        activity.page = 1;
        activity.loadData();
    }
}
