package com.calvito.bcywebview.biz.main.mineinfo.MySeries;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull loads the series again from the first page, which replaces the rows.
 */
class SeriesRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final MyWorkSeriesActivity owner;

    SeriesRefreshListener(MyWorkSeriesActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.page = 1;
        owner.refreshing = true;
        owner.pending = true;
        owner.initData();
    }
}
