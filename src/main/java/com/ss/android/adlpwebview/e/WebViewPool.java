/*
 * Keeps at most one preloaded WebView in a softly referenced, process-wide slot. obtain creates or
 * reuses that view and starts loading on the main thread. takeMatching hands the view out and
 * empties the slot only when its key fits the given ad and URL. recycle puts a view back only when
 * the slot is empty or its view has been collected. All three methods are synchronized on the
 * class.
 */
package com.ss.android.adlpwebview.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.adlpwebview.jsb.info.AdLpInfo;

import java.lang.ref.SoftReference;
import java.util.Map;

public class WebViewPool {

    /**
     * A soft reference lets the garbage collector drop an idle pooled view under memory pressure,
     * and the next obtain then builds a new one.
     */
    private static SoftReference<PreloadWebView> cached;

    public static synchronized PreloadWebView obtain(Context context, String url, Map<String, String> headers, AdLpInfo adLpInfo, String channel, Object extra, StateWebViewClient.StateListener listener) {

        Context appContext = context.getApplicationContext();
        // Off the main thread, the call is re-posted to the main looper and null is returned at
        // once, so that caller never receives the view directly.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    obtain(appContext, url, headers, adLpInfo, channel, extra, listener);
                }
            });
            return null;
        }

        PreloadWebView webView = cached != null ? cached.get() : null;

        if (webView == null) {
            webView = new PreloadWebViewImpl(context.getApplicationContext(), channel, extra);
            cached = new SoftReference<>(webView);
        }

        // Registers the listener on every call; repeated calls with the same listener keep a
        // single entry.
        webView.getState().setJsbManager(listener);
        webView.load(url, headers, adLpInfo);

        return webView;
    }

    public static synchronized PreloadWebView takeMatching(String url, AdLpInfo adLpInfo) {
        PreloadWebView preloadWebView = null;
        if (cached != null) preloadWebView = cached.get();

        if (preloadWebView != null && preloadWebView.matches(url, adLpInfo)) {
            // Clears the slot so the taken view cannot be handed out or reloaded for another
            // caller.
            cached = null;
            return preloadWebView;
        }
        return null;
    }

    public static synchronized boolean recycle(PreloadWebView webView) {
        // Refuses when a live view is already pooled; on false, the caller keeps the view it
        // passed.
        if (cached != null && cached.get() != null) return false;
        cached = new SoftReference<>(webView);
        return true;
    }
}
