package com.calvito.bcywebview.biz.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.sdk.bridge.js.JsBridgeManager;

/**
 * The older web screen's page client: bridge messages (bytedance://) go to the JS bridge, other
 * links load in place unless the page takes them over; start and finish reach the page.
 */
class BcyWebViewClient extends WebViewClient {
    private final WebPageCallback page;

    BcyWebViewClient(WebPageCallback page) {
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (JsBridgeManager.INSTANCE.delegateMessage(view, url)) {
            return true;
        }
        return this.page.interceptUrlLoading();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.page.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.page.onPageFinished(view, url);
    }
}
