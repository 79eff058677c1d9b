package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.widget.AbsListView;

/**
 * Reaching the last row asks for the next page, once at a time, while the server has more.
 */
class WorkScrollListener implements AbsListView.OnScrollListener {
    private final MainWorkActivity owner;

    WorkScrollListener(MainWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && owner.hasMore && !owner.isLoading) {
            owner.isLoading = true;
            owner.pageIndex++;
            owner.loadWorks();
        }
    }
}
