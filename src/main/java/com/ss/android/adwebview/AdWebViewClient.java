/*
 * WebView client for an ad landing page. It serves preloaded resources from a cache, counts cache
 * hits for a later stats report, routes navigations by URL scheme, and injects scripts when a page
 * finishes. The constructor copies its field values from a WebView4Ad, so reassigning those fields
 * afterwards has no effect here. The counters are written by the resource-interception callbacks
 * and read by reportLoadStats. historyUpdated is set by history updates and read through
 * isHistoryUpdated. Most callbacks notify the stats reporter first and then defer to the base
 * class.
 */
package com.ss.android.adwebview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ss.android.ad.utils.AdLogger;
import com.ss.android.ad.utils.UrlUtils;
import com.ss.android.ad.utils.WebViewUtils;
import com.ss.android.adlpwebview.web.DelegatingWebViewClient;
import com.ss.android.adpreload.AdPreloadManager;
import com.ss.android.adpreload.CachedResponse;
import com.ss.android.adwebview.base.AdWebViewRuntime;
import com.ss.android.adwebview.base.click.ClickTracker;

import org.json.JSONObject;

/**
 * 广告WebView的Client类
 */
final class AdWebViewClient extends WebViewClientBase {
    private static final String TAG = "c";
    private Handler handler;
    private AdStatsListener eventListener;
    private AdLinkListener statsListener;
    private AdJsListener jsInterface;

    private boolean interceptEnabled;
    private int interceptFlag;

    private long adId;
    private String logExtra;
    private String sourceUrl;
    private boolean preloadEnabled;

    private long extraId;

    private String injectJs;
    private ClickTracker adSchemaConfig;

    /**
     * Preload counters. Hits and bytes accumulate for each cached response served. The total count
     * and the time are overwritten by the latest cached response's flags and timestamp, not
     * summed.
     */
    private int preloadHitCount;
    private long preloadBytes;
    private int preloadTotalCount;
    private long preloadTime;

    private boolean historyUpdated;

    AdWebViewClient(WebView4Ad aW) {
        handler = aW.handler;
        eventListener = aW.statReporter;
        statsListener = aW.resourceCache;
        jsInterface = aW.jsBridge;
        adId = aW.creativeId;
        logExtra = aW.logExtra;
        sourceUrl = aW.url;
        extraId = aW.timeout;
        interceptEnabled = aW.canIntercept();
        interceptFlag = aW.loadStrategy;
        injectJs = aW.tag;
        adSchemaConfig = aW.touchListener;
        // Whether the preload cache is used is fixed at construction from the runtime settings.
        preloadEnabled = AdWebViewRuntime.getSettings().isPreloadEnabled();
        // If the base class's delegate is a DelegatingWebViewClient, it receives the same click
        // tracker that the scheme checks below use.
        if (delegateClient instanceof DelegatingWebViewClient) {
            ((DelegatingWebViewClient) delegateClient).setClickTracker(adSchemaConfig);
        }
    }

    /**
     * Computes the percent of hits against the last known total, truncated. For example, 3 hits
     * with a total of 4 gives 75, 5 with a total of 3 gives 166, and a total of 0 gives -1.
     */
    void reportLoadStats(WebView aWebView, JSONObject aJsonObj) {
        int percent = -1;
        if (preloadTotalCount > 0) {
            percent = (int) ((double) preloadHitCount / preloadTotalCount * 100);
        }

        if (eventListener != null) {
            eventListener.reportPreloadStats(aWebView, adId, extraId, "ad_wap_stat", preloadHitCount, preloadBytes, preloadTotalCount, preloadTime, percent, aJsonObj);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView aWeb, String aUrl) {
        if (preloadEnabled) {
            CachedResponse cacheRes = AdPreloadManager.getCachedResponse(aUrl, adId);
            if (cacheRes != null) {
                WebResourceResponse res = cacheRes.getResponse();
                // The lock guards the counters because WebView calls shouldInterceptRequest on a
                // background thread, not the UI thread.
                synchronized (this) {
                    preloadHitCount++;
                    preloadBytes += cacheRes.getContentLength();
                    preloadTotalCount = cacheRes.getFlags();
                    preloadTime = cacheRes.getTimestamp();
                }
                // A cache entry counts as a hit even when it has no response. In that case the
                // request falls through to the base class.
                if (res != null) {
                    return res;
                }
            }
        }
        return super.shouldInterceptRequest(aWeb, aUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView aWeb, WebResourceRequest aRequest) {
        // Same cache path as the URL-only overload, keyed by the request's URL.
        String url = aRequest.getUrl().toString();
        if (preloadEnabled) {
            CachedResponse cacheRes = AdPreloadManager.getCachedResponse(url, adId);
            if (cacheRes != null) {
                WebResourceResponse res = cacheRes.getResponse();
                synchronized (this) {
                    preloadHitCount++;
                    preloadBytes += cacheRes.getContentLength();
                    preloadTotalCount = cacheRes.getFlags();
                    preloadTime = cacheRes.getTimestamp();
                }
                if (res != null) {
                    return res;
                }
            }
        }
        return super.shouldInterceptRequest(aWeb, aRequest);
    }

    @Override
    public void onLoadResource(WebView aView, String aUrl) {
        AdLogger.debug(TAG, "onLoadResource " + aUrl);
        // Listener errors are ignored, so every resource callback still reaches the base class.
        if (jsInterface != null) {
            try {
                jsInterface.onLoadResource(aUrl);
            } catch (Exception ignored) {
            }
        }
        super.onLoadResource(aView, aUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView aView, final String aUrl) {
        // The base class gets the first say. If it handles the URL, nothing below runs, including
        // the visit record.
        if (super.shouldOverrideUrlLoading(aView, aUrl)) {
            return true;
        }

        if (UrlUtils.isHttpUrl(aUrl)) {
            // UrlInterceptor may take over HTTP URLs, but only when this WebView was built as
            // interceptable. Intercepted URLs are not recorded as visited.
            if (interceptEnabled && UrlInterceptor.intercept(aView.getContext(), aView, adId, logExtra, interceptFlag, aUrl, handler, eventListener)) {
                return true;
            }
        }

        AdLogger.debug(TAG, "shouldOverrideUrlLoading " + aUrl);

        // Every URL that reaches this point is recorded as a visited link, with 1, before scheme
        // routing.
        if (statsListener != null) {
            statsListener.onLinkVisited(aUrl, 1);
        }

        // Web URLs stay in the WebView: the reporter is told, and returning false lets the WebView
        // load them.
        if (UrlUtils.isHttpUrl(aUrl)) {
            if (eventListener != null) {
                eventListener.onOverrideUrlLoading(aView, aUrl);
            }

            return false;
        }

        try {
            Uri uri = Uri.parse(aUrl);
            // A URL with no scheme makes getScheme return null, so toLowerCase throws and the
            // outer catch ends in false.
            String scheme = uri.getScheme().toLowerCase();
            if (TextUtils.isEmpty(scheme)) {
                return false;
            }

            // Scheme routing: about loads normally, and the second scheme is always consumed but
            // passed to the JS listener only if the listener claims it. Http and https load
            // normally, and any other scheme is treated as an external schema.
            if ("about".equals(scheme)) {
                return false;
            } else if ("bytedance".equals(scheme)) {
                if (jsInterface != null && jsInterface.canHandleUri(uri)) {
                    try {
                        jsInterface.handleUri(uri);
                    } catch (Exception e) {
                        AdLogger.error(TAG, "TTAndroidObj handleUri exception: " + e);
                    }
                }

                return true;
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                return false;
            } else {
                // External schemas are consumed in every branch. SchemaHelper may take the URL
                // itself or block it when it is not allowed for this click tracker. Otherwise the
                // runtime schema handler opens it, and any error is only logged.
                if (SchemaHelper.interceptUrl(aUrl)) {
                    return true;
                }
                if (!SchemaHelper.isSchemaAllowed(aView.getContext(), adSchemaConfig, aUrl, scheme)) {
                    return true;
                }

                try {
                    AdWebViewRuntime.getSchemaHandler().handleSchema(aUrl);
                } catch (Exception e) {
                    AdLogger.error("TAG", "action view " + aUrl + " exception: " + e);
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView aV, int aErrorCode, String aDesc, String aFailUrl) {
        if (eventListener != null) {
            eventListener.onReceivedError(aV, aErrorCode, aFailUrl);
        }
        super.onReceivedError(aV, aErrorCode, aDesc, aFailUrl);
    }

    @Override
    public void doUpdateVisitedHistory(WebView aView, String aUrl, boolean aIsReload) {
        AdLogger.info(TAG, "doUpdateVisitedHistory " + aView.getUrl() + " " + aUrl + " " + aIsReload);
        // Set on any history update, reload or not, and never cleared in this class.
        historyUpdated = true;
        if (eventListener != null) {
            eventListener.onUpdateVisitedHistory(aView, aUrl, aIsReload);
        }
        super.doUpdateVisitedHistory(aView, aUrl, aIsReload);
    }

    @Override
    public void onPageFinished(WebView aV, String aUrl) {
        AdLogger.info(TAG, "onPageFinished " + aUrl);
        if (eventListener != null) {
            eventListener.onPageFinished(aV, aUrl);
        }

        // 应用预加载资源脚本
        if (aV != null) {
            // The preload script is rebuilt for each finished page from the runtime settings and
            // this ad id, and it is skipped when empty.
            String js = PreloadScriptBuilder.build(AdWebViewRuntime.getSettings().getPreloadConfig(), adId);
            if (!TextUtils.isEmpty(js)) {
                WebViewUtils.loadUrl(aV, js);
            }
        }

        // 注入js
        if (!TextUtils.isEmpty(injectJs)) {
            // The prefix is stored back into injectJs, so the same script is reinjected on every
            // finished page without the prefix being doubled.
            if (!injectJs.startsWith("javascript:")) {
                injectJs = "javascript:" + injectJs;
            }
            WebViewUtils.loadUrl(aV, injectJs);
        }

        super.onPageFinished(aV, aUrl);
    }

    @Override
    public void onPageStarted(WebView aV, String aUrl, Bitmap aFavicon) {
        AdLogger.info(TAG, "onPageStarted " + aUrl);
        if (eventListener != null) {
            // Besides the page URL, the reporter receives a true flag and the URL this WebView was
            // built with.
            eventListener.onPageStarted(aV, aUrl, true, sourceUrl);
        }
        super.onPageStarted(aV, aUrl, aFavicon);
    }

    /**
     * onReceivedSslError
     *
     * @param aWebView      WebView
     * @param aHandler      SslErrorHandler
     * @param aSslErrorInfo SslError
     */
    @Override
    public void onReceivedSslError(WebView aWebView, SslErrorHandler aHandler, SslError aSslErrorInfo) {
        // SslErrorHelper answers the handler first, and only then is the base class called.
        SslErrorHelper.handle(aWebView, aHandler, aSslErrorInfo);
        super.onReceivedSslError(aWebView, aHandler, aSslErrorInfo);
    }

    public boolean isHistoryUpdated() {
        return historyUpdated;
    }
}
