/*
 * Forwards the web view's title and progress events to a WebPageCallback after WebChromeClient's
 * default handling runs.
 */
package com.calvito.bcywebview.biz.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Hands the page's title and loading progress to the older web screen. */
class BcyWebChromeClient extends WebChromeClient {
    private final WebPageCallback page;

    BcyWebChromeClient(WebPageCallback page) {
        this.page = page;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        this.page.onReceivedTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // newProgress is the web view's 0 to 100 value, passed on unchanged.
        this.page.onProgressChanged(newProgress);
    }
}
