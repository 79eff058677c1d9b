package com.calvito.bcywebview.biz.main.mineinfo.sina;

import android.widget.ListView;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * Reaching the last row asks for the friends after those shown, unless a page is loading.
 */
class FriendsLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final SinaFriendsActivity owner;

    FriendsLastItemListener(SinaFriendsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLastItemVisible() {
        if (!owner.loading) {
            ListView list = owner.refreshListView.getRefreshableView();
            owner.page++;
            owner.offset = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
            owner.initData();
        }
    }
}
