/*
 * Restarts paging on a pull to refresh: it goes back to page 1 and re-arms hasMore, and it sets
 * isLoading before loadData so the last-row listener starts no second request meanwhile.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull loads the list again from its first page.
 */
class SeriesRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final MyNovelSetActivity owner;

    SeriesRefreshListener(MyNovelSetActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.pageIndex = 1;
        owner.hasMore = true;
        owner.isLoading = true;
        owner.loadData();
    }
}
