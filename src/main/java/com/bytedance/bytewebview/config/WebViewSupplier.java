/*
 * Contract for handing out WebViews bound to a context, resizing the pooled count, and taking
 * views back after use.
 */
package com.bytedance.bytewebview.config;

import android.content.Context;
import android.webkit.WebView;

public interface WebViewSupplier {

    /**
     * 获取WebView
     */
    WebView obtain(Context context);

    /**
     * 设置缓存大小
     */
    void setMaxSize(int size);

    /**
     * 回收WebView
     */
    void recycle(WebView webView);
}
