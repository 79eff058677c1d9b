package com.bytedance.bytewebview;

import android.content.Context;
import android.widget.FrameLayout;

import com.bytedance.bytewebview.e.b_2;

/**
 * Stand-in for the byte web view wrapper (a renderer, not served by any registry): a frame holding the platform
 * WebView, which does the work; the monitor config is kept, nothing is reported.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView webView;
    private b_2 monitorConfig;

    public WebView(Context context) {
        super(context);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public android.webkit.WebView getWebView() {
        return webView;
    }

    public void setMonitorConfig(b_2 config) {
        monitorConfig = config;
    }
}
