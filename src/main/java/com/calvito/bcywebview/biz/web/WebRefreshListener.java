package com.calvito.bcywebview.biz.web;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull on the older web screen reloads its page. */
class WebRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final WebActivity activity;

    WebRefreshListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.reload();
    }
}
