/*
 * Builds an InnerWebView that fills its parent and records in its stats whether it was requested
 * as a cached one.
 */
package com.bytedance.bytewebview.multiwebview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.bytewebview.InnerWebView;
import com.bytedance.bytewebview.event.StatInfo;

public class InnerWebViewCreator implements WebViewCreator {

    @Override
    public WebView createWebView(Context context, boolean isFromCache) {
        //create webView
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        InnerWebView webView = InnerWebView.newInstance(context);
        webView.setLayoutParams(layoutParams);
        //update fromCache
        StatInfo info = webView.getStatInfo();
        // When the WebView has no stat info the cache flag is simply not recorded.
        if (info != null) {
            info.setFromCache(isFromCache);
        }
        return webView;
    }
}
