package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * Reaching the last row asks for the next page, unless one is loading or the last page was empty.
 */
class SeriesLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final MyNovelSetActivity owner;

    SeriesLastItemListener(MyNovelSetActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLastItemVisible() {
        if (owner.hasMore && !owner.isLoading) {
            owner.isLoading = true;
            owner.pageIndex++;
            owner.loadData();
        }
    }
}
