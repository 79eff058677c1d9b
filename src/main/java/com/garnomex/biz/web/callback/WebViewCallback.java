/*
 * Hooks a web view host implements to hear of page start, page finish, URL loads and progress, and
 * to hand back its activity and share bridge and set its title colour.
 */
package com.garnomex.biz.web.callback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.calvito.bcywebview.biz.detail.share.bridge.ShareWebBridge;

public interface WebViewCallback {
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon);

    public void onPageFinished(WebView webView, String url);

    public void onUrlLoad(String url);

    public ShareWebBridge getDetailWebView();

    public void setProgress(int newProgress);

    public Activity getActivity2();

    public void setTitleColor(int colorId);
}
