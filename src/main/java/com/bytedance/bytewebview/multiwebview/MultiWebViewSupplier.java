/*
 * Contract for id-keyed WebView pools: register a pool with its creator, preload setting, callback
 * and saved state, then obtain, peek, resize and recycle its WebViews, trim memory, and fetch a
 * preloaded template snapshot for an id.
 */
package com.bytedance.bytewebview.multiwebview;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.bytedance.bytewebview.template.TemplateCallback;
import com.bytedance.bytewebview.template.TemplateInfo;
import com.bytedance.bytewebview.template.WebViewHolder;

public interface MultiWebViewSupplier {

    MultiWebViewSupplier registerPool(String id, TemplateInfo info, WebViewCreator webViewCreator, int cacheSize, boolean isAlwaysCreate);

    /**
     * The shorter overload passes null for the callback and the saved state in the default
     * supplier.
     */
    MultiWebViewSupplier registerPool(String id, TemplateInfo info, WebViewCreator webViewCreator, int cacheSize, boolean isAlwaysCreate, TemplateCallback templateCallback, Bundle saveState);

    WebView obtainWebView(Context context, String reuseType, boolean isAlwaysCreate);

    void resizePool(String reuseType, int cacheSize);

    void recycleWebView(String reuseType, WebView webView);

    WebView peekWebView(String reuseType, int index);

    void onTrimMemory(int level);

    WebViewHolder getTemplateSnapshot(Context context, String id);

}
