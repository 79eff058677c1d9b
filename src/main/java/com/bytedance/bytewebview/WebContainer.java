package com.bytedance.bytewebview;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A layout holding the kit's web view; callers load and navigate through it and reach the web view inside with
 * getWebView().
 */
public class WebContainer extends FrameLayout {

    private final WebView webView;

    public WebContainer(Context context) {
        super(context);
        webView = InnerWebView.newInstance(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public WebSettings getSettings() {
        return new WebSettings(webView.getSettings());
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void reload() {
        webView.reload();
    }
}
