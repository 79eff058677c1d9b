package com.calvito.bcywebview.biz.acgwork;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * The last followed work came into view: the next page is asked for, unless one is loading.
 */
class MineAcgLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final MineAcgActivity activity;

    MineAcgLastItemListener(MineAcgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (!activity.loading) {
            activity.page++;
            activity.loadAcgList();
        }
    }
}
