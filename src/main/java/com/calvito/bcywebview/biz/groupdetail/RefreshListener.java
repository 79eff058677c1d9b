package com.calvito.bcywebview.biz.groupdetail;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * Pulled down: the current order's first page and the team are asked again.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final NewTeamDetailActivity activity;

    RefreshListener(NewTeamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refresh();
    }
}
