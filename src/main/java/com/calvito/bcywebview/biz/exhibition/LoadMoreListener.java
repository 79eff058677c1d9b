package com.calvito.bcywebview.biz.exhibition;

import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;

/**
 * The last exhibition came into view: the next page is asked for, unless one is loading or an empty page ended the
 * list.
 */
class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final ExhibitionActivity activity;

    LoadMoreListener(ExhibitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        if (!activity.loading && !activity.noData) {
            activity.page++;
            activity.loadExhibitions();
        }
    }
}
