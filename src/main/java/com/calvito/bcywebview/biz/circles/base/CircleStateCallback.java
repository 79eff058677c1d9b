package com.calvito.bcywebview.biz.circles.base;

/** The older tag circle page's own load callback form: a tab's load ends, fails, or turns pull-to-refresh on or off. */
public interface CircleStateCallback {
    void onLoadFinished();

    void onLoadFailed();

    void enableRefresh();

    void disableRefresh();
}
