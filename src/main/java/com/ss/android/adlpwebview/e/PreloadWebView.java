/*
 * Contract for a reusable WebView that loads a URL for an ad and exposes its load state. Through
 * matches, it reports whether its current content fits a given URL and ad.
 */
package com.ss.android.adlpwebview.e;

import com.ss.android.adlpwebview.jsb.info.AdLpInfo;
import com.ss.android.adlpwebview.web.AdLpWebView2;

import java.util.Map;

// PreloadWebView的目的是根据业务需求把 input param, 封装成一个 key, 然后稳定的进行复用 WebView, 
public interface PreloadWebView {
    AdLpWebView2 getWebView();
    StateWebViewClient getState();
    void load(String url, Map<String, String> headers, AdLpInfo adLpInfo);
    boolean matches(String url, AdLpInfo adLpInfo);
}
