package com.calvito.bcywebview.biz.circles.fragment;

/** How a tab of the older circle pages tells its page about a load: the page ends its pull-to-refresh. */
public interface CircleLoadCallback {
    void onError();

    void onEmpty();

    void onLoadStart();

    void onLoadEnd();
}
