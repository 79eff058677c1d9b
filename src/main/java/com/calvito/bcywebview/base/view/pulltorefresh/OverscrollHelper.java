package com.calvito.bcywebview.base.view.pulltorefresh;

/**
 * Turns a fling that runs past the content's edge into a short bounce of the loading layout.
 * Touch-driven over-scrolls are left to the pull itself.
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    public static void onOverScroll(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
            int scrollY, boolean isTouchEvent) {
        if (isTouchEvent || view.isRefreshing() || !view.getMode().permitsPullToRefresh()) {
            return;
        }
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        int value = vertical ? scrollY + deltaY : scrollX + deltaX;
        if ((value < 0 && view.getMode().showHeaderLoadingLayout())
                || (value > 0 && view.getMode().showFooterLoadingLayout())) {
            view.setHeaderScroll(Math.round(value / PullToRefreshBase.FRICTION));
            view.smoothScrollTo(0, null);
        }
    }
}
