package com.calvito.bcywebview.biz.web;

/** Asks the page's script to share, once the web view gets to it. */
class CallJsShareRunnable implements Runnable {
    private final WebActivity activity;

    CallJsShareRunnable(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.callJsShare();
    }
}
