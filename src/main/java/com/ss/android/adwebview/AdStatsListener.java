/*
 * Turns web view callbacks into "ad_wap_stat" events that carry the page URL, and reports page
 * enter, exit, stay and preload numbers through the runtime's event logger. It also keeps the
 * latest preload stats for lookup by ad id. For the fallback, onPageStarted records the source
 * URL; when onReceivedError reports that same URL failing and a fallback is set, the fallback is
 * loaded at most once per listener and recorded in a process-wide map that restore reads.
 */
package com.ss.android.adwebview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.adwebview.base.AdWebViewRuntime;
import com.ss.android.adwebview.preload.PreloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The landing page's statistics, sent through the runtime's event logger. When the page's first
 * URL fails and a fallback URL is set, the fallback is loaded once and remembered for that URL.
 */
final class AdStatsListener {
    /**
     * Shared by all listeners and never cleared here; it maps a failed source URL to its fallback,
     * and a later failure of the same source overwrites the entry.
     */
    private static final Map<String, String> FALLBACKS = new ConcurrentHashMap<>();

    private String fallbackUrl;
    private String sourceUrl;
    private boolean fallbackLoaded;
    /**
     * Latest progress seen; it is sent as the value of load_finish.
     */
    private int progress;
    private PreloadInfo preloadInfo;

    static String restore(String url) {
        // A null URL gives null without touching the map, because ConcurrentHashMap rejects null
        // keys.
        return url == null ? null : FALLBACKS.get(url);
    }

    void setFallback(String url) {
        fallbackUrl = url;
    }

    void onPageStarted(WebView view, String url, boolean first, String sourceUrl) {
        // Each page start replaces the source URL, so the fallback check compares against the
        // latest one.
        this.sourceUrl = sourceUrl;
        event("load_start", url, 0, 0, null);
    }

    void onPageFinished(WebView view, String url) {
        event("load_finish", url, progress, 0, null);
    }

    void onProgressChanged(int newProgress) {
        progress = newProgress;
    }

    void onOverrideUrlLoading(WebView view, String url) {
        event("jump", url, 0, 0, null);
    }

    void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    void onReceivedError(WebView view, int errorCode, String failUrl) {
        event("load_fail", failUrl, errorCode, 0, null);
        // Example: source "a" with fallback "b". When "a" fails, "b" is loaded and the flag is
        // set; any later failure, even of "a" again, loads nothing more, because the flag stays
        // true.
        if (!fallbackLoaded && !TextUtils.isEmpty(fallbackUrl) && failUrl != null && failUrl.equals(sourceUrl)) {
            fallbackLoaded = true;
            FALLBACKS.put(sourceUrl, fallbackUrl);
            view.loadUrl(fallbackUrl);
        }
    }

    /**
     * After the fallback replaced a failed page, back must pass the failed page too.
     */
    boolean shouldGoBackTwice() {
        return fallbackLoaded;
    }

    void reportLoad(boolean success, String url) {
        // false logs load_intercept, the label used when a jump was blocked.
        event(success ? "load_success" : "load_intercept", url, 0, 0, null);
    }

    void reportStay(Activity activity, long stayMs, long creativeId, String tag, JSONObject extra) {
        AdWebViewRuntime.getEventLogger().onEvent("umeng", tag, "stay_page", creativeId, stayMs, extra);
    }

    void reportEnter(Context context, long creativeId, String logExtra) {
        AdWebViewRuntime.getEventLogger().onEvent("umeng", "ad_wap_stat", "enter_page", creativeId, 0, logExtra(logExtra));
    }

    void reportExit(Context context, long creativeId, String logExtra) {
        AdWebViewRuntime.getEventLogger().onEvent("umeng", "ad_wap_stat", "exit_page", creativeId, 0, logExtra(logExtra));
    }

    void reportPreloadStats(WebView view, long adId, long groupId, String tag, int hitCount, long hitBytes,
                            int totalCount, long loadTime, int percent, JSONObject extra) {
        PreloadInfo info = new PreloadInfo();
        info.adId = adId;
        // preload is 1 when at least one resource came from the preload, otherwise 0; loadStatus
        // and totalSize keep their defaults.
        info.preload = hitCount > 0 ? 1 : 0;
        info.matchPercent = percent;
        info.loadCount = hitCount;
        info.loadSize = hitBytes;
        info.totalCount = totalCount;
        info.loadTime = loadTime;
        // Only the latest report is kept; an earlier ad's info is replaced.
        preloadInfo = info;
        AdWebViewRuntime.getEventLogger().onEvent("umeng", tag, "preload_stat", adId, groupId, extra);
    }

    PreloadInfo getPreloadInfo(long adId) {
        // Gives null for any other ad id, so one ad's stats are never returned for another.
        return preloadInfo != null && preloadInfo.adId == adId ? preloadInfo : null;
    }

    private void event(String label, String url, long value, long extValue, JSONObject extra) {
        // A passed extra object gets "url" added in place, so the caller's object changes.
        JSONObject json = extra != null ? extra : new JSONObject();
        try {
            // A JSONException is ignored, and the event is still sent without the URL.
            json.put("url", url);
        } catch (JSONException ignored) {
        }
        AdWebViewRuntime.getEventLogger().onEvent("umeng", "ad_wap_stat", label, value, extValue, json);
    }

    private static JSONObject logExtra(String logExtra) {
        JSONObject json = new JSONObject();
        try {
            json.put("log_extra", logExtra);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
