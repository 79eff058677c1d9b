/*
 * Builds a WebView, told whether it is for the cache.
 */
package com.bytedance.bytewebview.multiwebview;

import android.content.Context;
import android.webkit.WebView;

public interface WebViewCreator {
    WebView createWebView(Context context, boolean isFromCache);
}
