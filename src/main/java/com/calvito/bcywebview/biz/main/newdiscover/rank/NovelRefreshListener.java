package com.calvito.bcywebview.biz.main.newdiscover.rank;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull on the ranking's novel list asks for its first page again, which replaces the list.
 */
class NovelRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final RankActivity owner;

    NovelRefreshListener(RankActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.page = 1;
        owner.noMoreData = false;
        owner.initData();
    }
}
