package com.calvito.bcywebview.biz.detail;

import android.widget.AbsListView;

/**
 * Scrolling DetailActivity's list down past its first header hides the top and bottom bars, scrolling back up
 * shows them, each only when no slide of that bar is under way.
 */
public class DetailScrollListener implements AbsListView.OnScrollListener {
    private final DetailActivity activity;
    private int lastFirst;

    public DetailScrollListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.scrolledPastHeader = firstVisibleItem > 0;
        if (firstVisibleItem > lastFirst && activity.scrolledPastHeader && activity.topBarShown) {
            if (!activity.topBarAnimating) {
                activity.hideTopBar();
            }
            if (!activity.bottomBarAnimating) {
                activity.hideBottomBar();
            }
        } else if (firstVisibleItem < lastFirst && !activity.topBarShown) {
            if (!activity.topBarAnimating) {
                activity.showTopBar();
            }
            if (!activity.bottomBarAnimating) {
                activity.showBottomBar();
            }
        }
        lastFirst = firstVisibleItem;
    }
}
