/*
 * Owns one preconfigured WebView and its StateWebViewClient, and reloads the view only when the ad
 * or URL changes. load turns the ad id and URL into a key. For http URLs, a repeat of the current
 * key is skipped while loading or once loaded; a new key stops any load in progress, resets the
 * state to IDLE and records the key. matches compares a candidate ad and URL with that key.
 */
package com.ss.android.adlpwebview.e;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.ss.android.adlpwebview.jsb.info.AdLpInfo;
import com.ss.android.adlpwebview.utils.UrlUtils2;
import com.ss.android.adlpwebview.web.AdLpWebView2;

import java.util.Map;

public class PreloadWebViewImpl implements PreloadWebView {

    public final AdLpWebView2 webView;
    public final StateWebViewClient state;
    private String currentKey;
    private final String channel;
    private final Object extra;

    public PreloadWebViewImpl(Context context, String channel, Object extra) {
        // Uses the application context, so the view holds no reference to the caller's context.
        webView = new AdLpWebView2(context.getApplicationContext(), true);
        state = StateWebViewClient.Factory.create();

        this.channel = channel;
        this.extra = extra;

        // Runs after state is created, because configuration installs state as the WebView client.
        configureWebView(context);
    }

    private void configureWebView(Context context) {
        // let's make webview looks more like a webview
        // 让webview更像一个webview
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(state);
        webView.setEmptyContentDetectionEnable(true);
    }

    /**
     * The key is the ad id plus the URL's hash code: for example, ad 42 with URL "x" gives
     * "42:120". url must not be null, and different URLs with equal hashes give the same key.
     */
    private static String buildKey(long adId, String url) {
        return String.format("%d:%s", adId, url.hashCode());
    }

    @Override
    public AdLpWebView2 getWebView() {
        return webView;
    }

    @Override
    public StateWebViewClient getState() {
        return state;
    }

    @Override
    public void load(String url, Map<String, String> headers, AdLpInfo adLpInfo) {
        logInfo("load url=" + url);
        // Empty URLs are logged and ignored, leaving the key and state unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // handle state
        if (UrlUtils2.isHttpUrl(url)) {
            // adLpInfo must not be null for http URLs, because its adId is read.
            if (TextUtils.equals(currentKey, buildKey(adLpInfo.adId, url))) {
                // For the same key, a running or finished load is kept as is. Setting LOADED again
                // notifies listeners although the state is unchanged. FAILED, STOPPED or IDLE fall
                // through and reload.
                if (state.isLoading()) {
                    logInfo("url is loading, skip");
                    return;
                } else if (state.isLoaded()) {
                    // hit cache
                    state.setState(StateWebViewClient.STATE_LOADED);
                    logInfo("url is load finish, skip");
                    return;
                }
            } else if (!TextUtils.isEmpty(currentKey)) {
                // key is changed
                if (state.isLoading()) {
                    // With a different key, an old page still loading is stopped and STOPPED is
                    // reported to listeners before the reset below.
                    webView.stopLoading();
                    state.setState(StateWebViewClient.STATE_STOPPED);
                }
            }
            // Resets to IDLE so the next onPageStarted can move the state to LOADING, which it
            // would not do from LOADED or FAILED.
            state.setState(StateWebViewClient.STATE_IDLE);
            currentKey = buildKey(adLpInfo.adId, url);
        }

        // Runs for both http and other URLs: binds the ad, then loads with the given headers.
        webView.bindAd(adLpInfo, channel, extra);
        webView.loadUrl(url, headers);
    }

    @Override
    public boolean matches(String url, AdLpInfo adLpInfo) {
        // Before any http load currentKey is null, so this returns false; like load, it needs
        // non-null adLpInfo and url.
        String key = buildKey(adLpInfo.adId, url);
        return TextUtils.equals(key, currentKey);
    }

    private static void logInfo(String msg){
        Log.i("PreAdLpWebView", msg);
    }
}
