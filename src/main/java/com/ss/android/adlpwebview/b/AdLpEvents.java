/*
 * Routes JSBridge events, log lines, tracking events and WebView lifecycle events from the SDK to
 * one process-wide AdLpEventListener. Each report method reads the volatile listener once into a
 * local and calls the matching callback when it is set. Otherwise it writes a one-line summary to
 * logcat under the AdLpSDK tag. setListener may be called at any time, so reports made before a
 * listener is set, or after it is cleared with null, reach logcat only.
 */
package com.ss.android.adlpwebview.b;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.info.AdLpInfo;
import com.ss.android.adlpwebview.utils.UrlUtils2;

import java.util.Map;

import org.json.JSONObject;

public class AdLpEvents {
    private final static String TAG = "AdLpSDK";
    /**
     * Volatile, so a listener set on one thread is seen by reports on any other thread; null means
     * the logcat fallback.
     */
    private static volatile AdLpEventListener listener;

    /**
     * Replaces any earlier listener; passing null switches every report back to logcat.
     */
    public static void setListener(AdLpEventListener l) {
        listener = l;
    }

    //--------------- event reporter ---------------//

    public static void reportJsbEventV1(Uri uri) {
        // Read once into a local so that a concurrent setListener(null) between the null check and
        // the call cannot cause a NullPointerException; every report method repeats this pattern.
        AdLpEventListener l = listener;
        if (l != null) {
            // The whole URI string is parsed into a flat name-to-value map of its query
            // parameters; uri must not be null when a listener is set, because toString is called
            // on it.
            Map<String, String> map = UrlUtils2.parseQueryParams(uri.toString());
            l.onV1Event(map);
        } else {
            Log.i(TAG, "onJsbEventV1: " + uri);
        }
    }

    /**
     * Same flow as the v1 report, but the parsed map goes to onV3Event.
     */
    public static void reportJsbEventV3(Uri uri) {
        AdLpEventListener l = listener;
        if (l != null) {
            Map<String, String> params = UrlUtils2.parseQueryParams(uri.toString());
            l.onV3Event(params);
        } else {
            Log.i(TAG, "onJsbEventV3: " + uri);
        }
    }

    //--------------- application track ---------------//
    public static void reportTrackEvent(String eventName, JSONObject params) {
        AdLpEventListener l = listener;
        if (l != null) {
            l.trackEvent(eventName, params);
        } else {
            Log.i(TAG, "onTrackEvent: eventName=" + eventName + ", params=" + params);
        }
    }

    public static void reportLogEvent(String tag, String msg) {
        AdLpEventListener l = listener;
        if (l != null) {
            l.logEvent(tag, msg);
        } else {
            Log.i(TAG, "onLogEvent: tag=" + tag + ", msg=" + msg);
        }
    }

    public static void reportLogError(String tag, String msg, Throwable tr) {
        AdLpEventListener l = listener;
        if (l != null) {
            l.logError(tag, msg, tr);
        } else {
            // When no listener is set, tr must not be null, because its message is read for the
            // log line.
            Log.i(TAG, "onJsbEventV3: tag=" + tag + ", msg=" + msg + ", tr=" + tr.getMessage());
        }
    }

    //--------------- web view event ---------------//

    public static void reportWebViewShow(WebView webView, AdLpInfo adLpInfo, String url) {
        AdLpEventListener l = listener;
        if (l != null) {
            l.onWebViewShow(webView, adLpInfo, url);
        } else {
            Log.i(TAG, "onWebViewShowDetailEvent: adLpInfo=" + adLpInfo + ", url=" + url);
        }
    }

    /**
     * stayTimeMs and readPercent are passed through unchanged; nothing here computes or
     * range-checks them.
     */
    public static void reportWebViewStay(WebView webView, AdLpInfo adLpInfo, long stayTimeMs, int readPercent) {
        AdLpEventListener l = listener;
        if (l != null) {
            l.onWebViewStay(webView, adLpInfo, stayTimeMs, readPercent);
        } else {
            Log.i(TAG, "onWebViewStayPageEvent: adLpInfo=" + adLpInfo + ", stayTimeMs=" + stayTimeMs + ", " +
                "readPercent=" + readPercent);
        }
    }

    /**
     * isPreloadWebView is passed through so the listener can tell loads in a preloaded WebView
     * from other loads.
     */
    public static void reportWebViewLoadStart(WebView webView, AdLpInfo adLpInfo, boolean isPreloadWebView, String url) {
        AdLpEventListener l = listener;
        if (l != null) {
            l.onWebViewLoadStart(webView, adLpInfo,  isPreloadWebView, url);
        } else {
            Log.i(TAG, "onWebViewLoadStartedEvent: adLpInfo=" + adLpInfo + ", " +
                " isPreloadWebView=" + isPreloadWebView + ", url=" + url);
        }
    }

    public static void reportWebViewLoadSuccess(WebView webView, AdLpInfo adLpInfo, boolean isPreloadWebView, String url, long loadTimeMs) {
        AdLpEventListener l = listener;
        if (l != null) {
            l.onWebViewLoadSuccess(webView, adLpInfo, isPreloadWebView, url, loadTimeMs);
        } else {
            Log.i(TAG, "onWebViewLoadSuccessEvent: adLpInfo=" + adLpInfo + ", " +
                " isPreloadWebView=" + isPreloadWebView + ", loadTimeMs=" + loadTimeMs);
        }
    }

    /**
     * httpCode arrives at the listener as its code parameter, alongside the WebView errorCode.
     */
    public static void reportWebViewLoadFailed(WebView webView, AdLpInfo adLpInfo, boolean isPreloadWebView, String url, long loadTimeMs, int httpCode, int errorCode) {
        AdLpEventListener l = listener;
        if (l != null) {
            l.onWebViewLoadFailed(webView, adLpInfo, isPreloadWebView, url, loadTimeMs, httpCode, errorCode);
        } else {
            Log.i(TAG, "onWebViewLoadFailedEvent: adLpInfo=" + adLpInfo + ", " +
                " isPreloadWebView=" + isPreloadWebView + ", url=" + url + ", loadTimeMs=" + loadTimeMs + ", httpCode=" + httpCode + ", errorCode=" + errorCode);
        }
    }

    /**
     * Carries the same fields as a success report; only the callback differs.
     */
    public static void reportWebViewLoadBreak(WebView webView, AdLpInfo adLpInfo, boolean isPreloadWebView, String url, long loadTimeMs) {
        AdLpEventListener l = listener;
        if (l != null) {
            l.onWebViewLoadBreak(webView, adLpInfo, isPreloadWebView, url, loadTimeMs);
        } else {
            Log.i(TAG, "onWebViewLoadBreakEvent: adLpInfo=" + adLpInfo + ", " +
                " isPreloadWebView=" + isPreloadWebView + ", url=" + url + ", loadTimeMs=" + loadTimeMs);
        }
    }
}
