/*
 * Stand-in for the ad web view SDK's web view recycler (not served by any registry): takes a
 * finished web view off its parent and destroys it.
 */
package com.ss.android.adwebview.base.helper;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewRecycler {
    public static void recycle(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
