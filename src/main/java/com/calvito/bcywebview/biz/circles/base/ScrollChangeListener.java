package com.calvito.bcywebview.biz.circles.base;

import ru.noties.scrollable.OnScrollChangedListener;

/** Pull-to-refresh of the older tag circle page is on only while its header is fully open. */
class ScrollChangeListener implements OnScrollChangedListener {
    private final CircleActivity activity;

    ScrollChangeListener(CircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged(int y, int oldY, int maxY) {
        activity.refreshLayout.setEnableRefresh(y == 0);
    }
}
