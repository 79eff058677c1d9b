/*
 * Stand-in for the certification SDK's web page controller (not served by any registry; the
 * JS-bridge side of the page is not rebuilt): tracks the page's life, and finishes the flow when
 * back is pressed while the page holds it.
 */
package com.ss.android.bytedcert.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

public class WebController {
    private WebView webView;
    private Activity activity;
    private boolean pageLoaded;
    private boolean finished;

    public WebController(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    public void init() {
        pageLoaded = false;
        finished = false;
    }

    public void onPageLoaded() {
        pageLoaded = true;
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isFinished() {
        return finished;
    }

    public void handleBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (activity != null) {
            finished = true;
            activity.finish();
        }
    }

    public void release() {
        webView = null;
        activity = null;
    }
}
