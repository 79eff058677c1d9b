package com.garnomex.biz.circle.home;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull on the older circle home refreshes the shown tab's feed. */
class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final CircleHomeActivity activity;

    SwipeRefreshListener(CircleHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.onFragmentRefresh();
    }
}
