package com.bytedance.sdk.bridge.js.webview;

/**
 * Stand-in for the vendor JS bridge's safe web view interface (not served by any registry):
 * a web view that remembers the URL its current page started from.
 */
public interface ISafeWebView {
    String getSafeUrl();

    void setPageStartUrl(String pageStartUrl);
}
