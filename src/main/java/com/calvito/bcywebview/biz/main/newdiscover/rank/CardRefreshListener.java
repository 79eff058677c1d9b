package com.calvito.bcywebview.biz.main.newdiscover.rank;

import com.calvito.bcywebview.base.view.gridview.RefreshGridView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull on the ranking's card grid asks for its first page again, which replaces the list.
 */
class CardRefreshListener implements PullToRefreshBase.OnRefreshListener<RefreshGridView> {
    private final RankActivity owner;

    CardRefreshListener(RankActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<RefreshGridView> refreshView) {
        owner.page = 1;
        owner.noMoreData = false;
        owner.initData();
    }
}
