/*
 * Smaller pool contract with one creator and a size per reuse type, without templates, callbacks
 * or saved state.
 */
package com.bytedance.bytewebview.multiwebview;

import android.content.Context;
import android.webkit.WebView;

public interface SimpleWebViewSupplier {

    SimpleWebViewSupplier registerPool(String reuseType, WebViewCreator pageModel, int cacheSize);

    WebView obtainWebView(Context context, String reuseType);

    void resizePool(String reuseType, int cacheSize);

    void recycleWebView(String reuseType, WebView webView);

    WebView peekWebView(String reuseType, int index);
}
