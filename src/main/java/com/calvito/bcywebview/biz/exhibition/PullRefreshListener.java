package com.calvito.bcywebview.biz.exhibition;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull (or a new month or city) asks for the first page again, which replaces the list.
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ExhibitionActivity activity;

    PullRefreshListener(ExhibitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page = 1;
        activity.noData = false;
        activity.loadExhibitions();
    }
}
