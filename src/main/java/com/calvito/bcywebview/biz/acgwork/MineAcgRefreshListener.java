package com.calvito.bcywebview.biz.acgwork;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * A pull on the followed works asks for the first page again, which replaces the list.
 */
class MineAcgRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final MineAcgActivity activity;

    MineAcgRefreshListener(MineAcgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page = 1;
        activity.loadAcgList();
    }
}
