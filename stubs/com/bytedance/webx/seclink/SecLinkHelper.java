package com.bytedance.webx.seclink;

import android.webkit.WebView;

import com.bytedance.webx.seclink.strategy.SecLinkStrategy;

/** Stand-in for the vendor safe-link SDK's helper (not served by any registry): the web view's strategy. */
public class SecLinkHelper {
    public static SecLinkStrategy createStrategy(WebView webView, String scene) {
        return c_2.strategyOf(webView, scene);
    }
}
