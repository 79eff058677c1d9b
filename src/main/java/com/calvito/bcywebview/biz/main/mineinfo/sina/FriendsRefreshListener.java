package com.calvito.bcywebview.biz.main.mineinfo.sina;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull asks for the first friends again, which replace the rows.
 */
class FriendsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final SinaFriendsActivity owner;

    FriendsRefreshListener(SinaFriendsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.page = 0;
        owner.offset = 0;
        owner.initData();
    }
}
