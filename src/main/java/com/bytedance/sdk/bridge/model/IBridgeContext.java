package com.bytedance.sdk.bridge.model;

import android.app.Activity;
import android.webkit.WebView;

/**
 * One call from a page: where it came from and how to answer it.
 */
public interface IBridgeContext {
    Activity getActivity();

    WebView getWebView();

    void callback(BridgeResult result);
}
