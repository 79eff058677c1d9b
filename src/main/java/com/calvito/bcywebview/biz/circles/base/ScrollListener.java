package com.calvito.bcywebview.biz.circles.base;

import ru.noties.scrollable.OnScrollChangedListener;

/**
 * As the older work circle page's header folds, the tab bar stays under the action bar, and pull-to-refresh is on
 * only while the header is fully open.
 */
class ScrollListener implements OnScrollChangedListener {
    private final CircleWorkActivity activity;

    ScrollListener(CircleWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int y, int oldY, int maxY) {
        activity.refreshLayout.setEnableRefresh(y == 0);
    }
}
