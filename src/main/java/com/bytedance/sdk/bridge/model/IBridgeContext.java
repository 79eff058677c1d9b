package com.bytedance.sdk.bridge.model;

import android.app.Activity;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.js.webview.IWebView;

/**
 * One call from a page: where it came from and how to answer it.
 */
public interface IBridgeContext {
    Activity getActivity();

    WebView getWebView();

    /** The caller's web view wrapper; none for calls that come from no web view. */
    default IWebView getIWebView() {
        return null;
    }

    void callback(BridgeResult result);
}
