package com.calvito.bcywebview.biz.main.mineinfo.MySeries;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * Reaching the last row asks for the next page, unless one is loading or the last page was empty.
 */
class SeriesLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final MyWorkSeriesActivity owner;

    SeriesLastItemListener(MyWorkSeriesActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLastItemVisible() {
        if (owner.hasMore && !owner.pending) {
            owner.pending = true;
            owner.page++;
            owner.initData();
        }
    }
}
