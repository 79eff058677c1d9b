/*
 * Callbacks for a landing-page WebView's lifecycle: shown, stay time with read percentage, and
 * load start, success, failure or break. Each callback carries the WebView, the ad info and,
 * except for stay, the URL; load callbacks also say whether a preloaded WebView was used.
 */
package com.ss.android.adlpwebview.b;

import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.info.AdLpInfo;

public interface WebViewEventListener {
    void onWebViewShow(WebView webView, AdLpInfo adLpInfo, String url);
    void onWebViewStay(WebView webView, AdLpInfo adLpInfo, long stayTimeMs, int readPercent);
    void onWebViewLoadStart(WebView webView, AdLpInfo adLpInfo, boolean isPreloadWebView, String url);
    void onWebViewLoadSuccess(WebView webView, AdLpInfo adLpInfo, boolean isPreloadWebView, String url, long loadTimeMs);
    void onWebViewLoadFailed(WebView webView, AdLpInfo adLpInfo, boolean isPreloadWebView, String url, long loadTimeMs, int code, int errorCode);
    void onWebViewLoadBreak(WebView webView, AdLpInfo adLpInfo, boolean isPreloadWebView, String url, long loadTimeMs);
}
