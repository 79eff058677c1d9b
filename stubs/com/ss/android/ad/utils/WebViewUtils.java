/*
 * Stand-in for the ad SDK's common helpers (not served by any registry): loads a url or runs a script in a web view, never throwing to the caller.
 */
package com.ss.android.ad.utils;

import android.util.Log;
import android.webkit.WebView;

public class WebViewUtils {
    public static void loadUrl(WebView webView, String url) {
        if (webView == null || url == null) {
            return;
        }
        try {
            webView.loadUrl(url);
        } catch (Throwable t) {
            Log.w("WebViewUtils", "loadUrl " + url, t);
        }
    }

    public static void evaluateJs(WebView webView, String script) {
        if (webView == null || script == null) {
            return;
        }
        try {
            webView.evaluateJavascript(script, null);
        } catch (Throwable t) {
            loadUrl(webView, "javascript:" + script);
        }
    }
}
