package com.calvito.bcywebview.biz.detail.noveldetail.newnoveldetail;

import android.widget.AbsListView;

/**
 * The page's scrolling: reading on (down) slides the bars away, going back up brings them back, and the last
 * row asks for the next page of comments until the last page came.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {
    private final NovelDetailActivity activity;
    private int lastFirst;

    public ListScrollListener(NovelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem != lastFirst && !activity.titleAnimating && !activity.bottomAnimating) {
            if (firstVisibleItem > lastFirst) {
                activity.hideTitleBar();
                activity.hideBottomBar();
            } else {
                activity.showTitleBar();
                activity.showBottomBar();
            }
            lastFirst = firstVisibleItem;
        }
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !activity.loadingComments && !activity.reachedEnd && !activity.comments.isEmpty()) {
            activity.loadingComments = true;
            activity.pageIndex++;
            activity.loadCommentPage(10);
        }
    }
}
