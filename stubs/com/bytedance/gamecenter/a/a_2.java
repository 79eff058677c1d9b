package com.bytedance.gamecenter.a;

import android.webkit.WebView;

/**
 * Stand-in for the game-center SDK's web page registry (renamed class, not served by any registry; game
 * distribution): it keeps the page's web view; no game is downloaded.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private WebView webView;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(WebView webView) {
        this.webView = webView;
    }
}
