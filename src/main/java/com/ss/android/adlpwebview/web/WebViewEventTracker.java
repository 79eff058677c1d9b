/*
 * Turns WebView lifecycle and load callbacks into landing-page events: show, stay duration with
 * scroll percent, and load start, success, failure or break. Each event goes through an inner
 * listener to AdLpEvents, followed by a log entry. Load state moves through PENDING, LOADING,
 * SUCCESSFUL and FAILED, and is keyed on the URL given to onLoadUrl. onPageStarted and
 * onPageFinished match instead on the URL the WebView reports. Error callbacks only record a
 * LoadError and mark the state failed; the failure event itself is sent from onPageFinished. Every
 * event carries adLpInfo, so setAdLpInfo should run first, or the events carry null.
 */
package com.ss.android.adlpwebview.web;

import android.content.Context;
import android.net.http.SslError;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.adlpwebview.b.AdLpEvents;
import com.ss.android.adlpwebview.b.WebViewEventListener;
import com.ss.android.adlpwebview.jsb.info.AdLpInfo;
import com.ss.android.adlpwebview.utils.ScrollPercentUtils;
import com.ss.android.adlpwebview.utils.UrlUtils2;

public class WebViewEventTracker {
    private final Context context;
    /**
     * This flag is passed unchanged into the load start, success, failure and break events. Show
     * and stay events do not take it.
     */
    private final boolean reportToAd;
    private final WebViewEventListener eventListener;

    public WebViewEventTracker(@NonNull Context context, boolean reportToAd) {
        this.context = context;
        this.reportToAd = reportToAd;
        // Each callback forwards its arguments to the matching AdLpEvents report, then logs a
        // marker naming the event kind.
        this.eventListener = new WebViewEventListener() {
            @Override
            public void onWebViewShow(WebView webView, AdLpInfo adLpInfo, String url) {
                AdLpEvents.reportWebViewShow(webView, adLpInfo, url);
                AdLpEvents.reportLogEvent(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "SHOW");
            }

            @Override
            public void onWebViewStay(WebView webView, AdLpInfo adLpInfo, long duration, int scrollPercent) {
                AdLpEvents.reportWebViewStay(webView, adLpInfo, duration, scrollPercent);
                AdLpEvents.reportLogEvent(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "STAY");
            }

            @Override
            public void onWebViewLoadStart(WebView webView, AdLpInfo adLpInfo, boolean reportToAd, String url) {
                AdLpEvents.reportWebViewLoadStart(webView, adLpInfo, reportToAd, url);
                AdLpEvents.reportLogEvent(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "START");
            }

            @Override
            public void onWebViewLoadSuccess(WebView webView, AdLpInfo adLpInfo, boolean reportToAd, String url, long duration) {
                AdLpEvents.reportWebViewLoadSuccess(webView, adLpInfo, reportToAd, url, duration);
                AdLpEvents.reportLogEvent(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "SUCCESS");
            }

            @Override
            public void onWebViewLoadFailed(WebView webView, AdLpInfo adLpInfo, boolean reportToAd, String url, long duration, int httpCode, int errorCode) {
                AdLpEvents.reportWebViewLoadFailed(webView, adLpInfo, reportToAd, url, duration, httpCode, errorCode);
                AdLpEvents.reportLogEvent(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "FAILED");
            }

            @Override
            public void onWebViewLoadBreak(WebView webView, AdLpInfo adLpInfo, boolean reportToAd, String url, long duration) {
                AdLpEvents.reportWebViewLoadBreak(webView, adLpInfo, reportToAd, url, duration);
                AdLpEvents.reportLogEvent(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "BREAK");
            }
        };
    }

    public void onInterceptRequest(WebView view, String url, WebResourceResponse response, boolean isForMainFrame) {
    }

    // 页面是否展示过
    private boolean shown = false;

    /**
     * Resetting the flag lets the next onPageShow send the show event again. Stay time and load
     * state are left untouched.
     */
    public void clearShown(WebView view) {
        shown = false;
    }

    // 页面展示开始时间
    private long visibleStartTime = 0L;

    /**
     * Each call restarts the visible window, but the show event fires only once until clearShown.
     * For example, show, hide, show gives one show event and two timed windows.
     */
    public void onPageShow(WebView view) {
        visibleStartTime = SystemClock.elapsedRealtime();

        if (!shown) {
            eventListener.onWebViewShow(view, adLpInfo, currentUrl);
            shown = true;
        }
    }

    // 累计页面驻留时长
    private long totalStayTime = 0L;

    /**
     * Adds the current visible window to the running total. For example, shown at 10000 ms and
     * hidden at 13500 ms adds 3500 ms. The start time comes from onPageShow.
     */
    public void onPageHide(WebView view) {
        long visibleStopTime = SystemClock.elapsedRealtime();

        totalStayTime += (visibleStopTime - visibleStartTime);
        visibleStartTime = 0L;
    }

    /**
     * A load still in progress is first reported as a break, timed from its start. Then a single
     * stay event carries the accumulated stay time.
     */
    public void onPageDestroy(WebView view) {
        if (loadStatus.isLoading()) {
            eventListener.onWebViewLoadBreak(view, adLpInfo, reportToAd, currentUrl, (SystemClock.elapsedRealtime() - loadStartTime));
        }

        // AdLpWebView2 instances report their own viewed percent; any other WebView falls back to
        // ScrollPercentUtils.
        int scrollPercent = view instanceof AdLpWebView2 ? ((AdLpWebView2) view).getWebContentViewedPercent() : ScrollPercentUtils.getScrollPercent(view);

        eventListener.onWebViewStay(view, adLpInfo, totalStayTime, scrollPercent);
    }

    public void onPageCommitVisible(WebView view) {
    }

    public void onPageUnload(WebView view) {
    }

    public void onDoUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    // 开始加载的URL
    private String currentUrl = "";

    // 开始加载的时间
    private long loadStartTime = 0L;

    // 加载错误
    @Nullable
    private LoadError loadError;

    /**
     * 通知该URL开始加载
     *
     * @param view {@link WebView}
     * @param url  即将加载的URL
     */
    public void onLoadUrl(WebView view, String url) {
        // The log entry is written before any filtering, so every call is recorded, even ones
        // ignored below.
        AdLpEvents.reportLogEvent("TRACKER", "LOAD url=" + url);

        // URLs that UrlUtils2 does not accept as http return here and leave all tracker state
        // unchanged.
        if (!UrlUtils2.isHttpUrl(url)) {
            return;
        }

        // 同一URL正在加载时忽略重复通知
        if (TextUtils.equals(url, currentUrl) && loadStatus.isLoading()) {
            return;
        }

        // A different URL arriving mid-load ends the old load as a break, timed from its own
        // start, before currentUrl and loadStartTime are overwritten. For example, a load started
        // at 2000 ms and replaced at 2600 ms gives a 600 ms break.
        if (loadStatus.isLoading()) {
            eventListener.onWebViewLoadBreak(view, adLpInfo, reportToAd, currentUrl, SystemClock.elapsedRealtime() - loadStartTime);
        }

        this.currentUrl = url;

        this.loadStartTime = SystemClock.elapsedRealtime();
        // onPageFinished reads loadError only while the state is FAILED. Both error callbacks set
        // loadError together with FAILED, so resetting it here keeps a new load from reusing the
        // old error.
        this.loadError = null;

        this.loadStatus = LoadStatus.LOADING;

        eventListener.onWebViewLoadStart(view, adLpInfo, reportToAd, currentUrl);
    }

    private String pageUrl = "";

    /**
     * 加载开始
     *
     * @param view {@link WebView}
     * @param url  实际加载的URL
     */
    public void onPageStarted(WebView view, String url) {
        // Holds the URL the WebView actually started, which can differ from currentUrl.
        // onPageFinished and onReceivedError compare against this value, not against currentUrl.
        this.pageUrl = url;

        AdLpEvents.reportLogEvent("TRACKER", "START pageUrl=" + url + " redirect=" + !TextUtils.equals(this.pageUrl, currentUrl));
    }

    /**
     * Starts as PENDING. Only onLoadUrl sets LOADING, only the two error callbacks set FAILED, and
     * only onPageFinished sets SUCCESSFUL.
     */
    private LoadStatus loadStatus = LoadStatus.PENDING;

    private enum LoadStatus {
        PENDING,
        LOADING,
        SUCCESSFUL,
        FAILED;

        public boolean isLoading() {
            return this == LOADING;
        }

        public boolean isLoadSuccessful() {
            return this == SUCCESSFUL;
        }

        public boolean isLoadFailed() {
            return this == FAILED;
        }
    }


    /**
     * 加载结束
     *
     * @param view {@link WebView}
     * @param url  实际加载的URL
     */
    public void onPageFinished(WebView view, String url) {
        // A finish whose URL differs from the last onPageStarted URL is only logged. No event
        // fires and the state stays the same.
        if (!TextUtils.equals(pageUrl, url)) {
            AdLpEvents.reportLogEvent("TRACKER", "FINISH ERROR pageUrl=" + url + ", startUrl=" + pageUrl);

            return;
        }

        // While the state is FAILED, each matching finish emits a failure event with the recorded
        // codes. One of httpCode and errorCode is 0, depending on which error callback recorded
        // it.
        if (loadStatus.isLoadFailed()) {
            eventListener.onWebViewLoadFailed(
                    view,
                    adLpInfo, reportToAd,
                    currentUrl,
                    SystemClock.elapsedRealtime() - loadStartTime,
                    loadError.httpCode, loadError.errorCode
            );
        } else if (!loadStatus.isLoadSuccessful()) {
            // Setting SUCCESSFUL before emitting makes a later matching finish skip this branch,
            // so success is sent once per load. It also fires from PENDING when no onLoadUrl came
            // first.
            this.loadStatus = LoadStatus.SUCCESSFUL;

            eventListener.onWebViewLoadSuccess(view, adLpInfo, reportToAd, currentUrl, SystemClock.elapsedRealtime() - loadStartTime);
        }

        AdLpEvents.reportLogEvent("TRACKER", "FINISH pageUrl=" + url);
    }


    /**
     * HTTPS证书错误
     *
     * @param view    {@link WebView}
     * @param handler {@link SslErrorHandler}
     * @param error   {@link SslError}
     */
    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
        AdLpEvents.reportLogEvent("TRACKER", "SSL ERROR");
    }


    /**
     * 加载错误，仅记录与当前页面URL一致的请求
     *
     * @param view        {@link WebView}
     * @param errorCode   错误码
     * @param description 错误描述
     * @param failingUrl  请求的URL
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only the first error of a load is kept, and only when failingUrl equals pageUrl. Errors
        // for other URLs are logged but do not mark the load failed.
        if (!loadStatus.isLoadFailed()) {
            if (TextUtils.equals(pageUrl, failingUrl)) {
                // httpCode is set to 0 here; the network-level errorCode and description come from
                // the callback.
                loadError = new LoadError(failingUrl, 0, errorCode, description);
                loadStatus = LoadStatus.FAILED;
            }
        }

        AdLpEvents.reportLogEvent("TRACKER", "ERROR pageUrl=" + failingUrl + " errorCode=" + errorCode + " desc=" + description);
    }


    /**
     * HTTP错误
     * <p>
     * isMainFrame不为true时不做统计
     *
     * @param view          {@link WebView}
     * @param httpCode      HTTP CODE
     * @param description   错误描述
     * @param pageUrl       请求的URL
     * @param isForMainFrame 是否为主框架的请求
     */
    public void onHttpError(WebView view, int httpCode, String description, String pageUrl, boolean isForMainFrame) {
        // Unlike onReceivedError, a main-frame HTTP error replaces any earlier recorded error, so
        // the last one wins. Its errorCode is 0.
        if (isForMainFrame) {
            loadError = new LoadError(pageUrl, httpCode, 0, description);
            loadStatus = LoadStatus.FAILED;
        }

        AdLpEvents.reportLogEvent("TRACKER", "HTTP ERROR pageUrl=" + pageUrl + " httpCode=" + httpCode + " desc=" + description + " isMainFrame=" + isForMainFrame);
    }

    /**
     * An immutable error record read by onPageFinished, which uses only httpCode and errorCode
     * from it.
     */
    private static class LoadError {
        @NonNull
        public final String url;

        public final int httpCode;

        public final int errorCode;

        @NonNull
        public final String desc;

        public LoadError(@NonNull String url, int httpCode, int errorCode, @NonNull String desc) {
            this.url = url;
            this.httpCode = httpCode;
            this.errorCode = errorCode;
            this.desc = desc;
        }
    }


    /**
     * Passed into every listener event; it stays null until setAdLpInfo is called.
     */
    private AdLpInfo adLpInfo;

    public void setAdLpInfo(@NonNull AdLpInfo adLpInfo) {
        this.adLpInfo = adLpInfo;
    }
}
