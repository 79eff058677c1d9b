package com.garnomex.biz.circle.home;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The older circle home pulls to refresh only while its header is fully open and the tabs are still. */
class ChildScrollUpListener implements SwipeRefreshLayout.OnChildScrollUpCallback {
    private final CircleHomeActivity activity;
    private final boolean[] collapseMark;

    ChildScrollUpListener(CircleHomeActivity activity, boolean[] collapseMark) {
        this.activity = activity;
        this.collapseMark = collapseMark;
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        return activity.canChildScrollUp(collapseMark, parent, child);
    }
}
