package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.widget.AbsListView;

/**
 * Reaching the end of the written works asks for the next page, once at a time, while there is one.
 */
class ScrollListener implements AbsListView.OnScrollListener {
    private final WriteWorkActivity owner;

    ScrollListener(WriteWorkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        owner.isScrolling = scrollState != SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        owner.isEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (owner.isEnd && owner.hasNextPage && !owner.isLoadingMore) {
            owner.isLoadingMore = true;
            owner.pageIndex++;
            owner.loadWorkPage();
        }
    }
}
