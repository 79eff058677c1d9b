/*
 * Default TemplateInjector: it takes a template's cached data from PreloadManager's interceptor
 * and pushes it into the holder's WebView. How it does so depends on whether the page was already
 * loaded or reset and whether any data came back. With no data it loads the fallback URL, tells
 * the preload task's callback that it failed, or, on a loaded page, only sends the content-ready
 * event. With data it assigns it to a window global or, for a reused page whose template opts into
 * preload detail, calls the page's injectPreloadData function. Each path stores statuses on the
 * holder's SnapshotStats and reports bw_template_data_inject_event with timing metrics.
 */
package com.bytedance.bytewebview.template;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.config.BwDebugConfig;
import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.pool.SessionBase;
import com.bytedance.bytewebview.pool.WebSession;
import com.bytedance.bytewebview.util.WebViewLoader;
import com.bytedance.news.preload.cache.CacheResult;
import com.bytedance.news.preload.cache.PreloadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认模板注入
 */
class DefaultTemplateInjector implements TemplateInjector {

    private static final String LOG_TAG = "DefaultTemplateDataInjection";

    private static final String JS_PREFIX = "javascript:";

    /**
     * msg is used as the template id for PreloadTaskManager lookups and as template_key in
     * reports; templateKey becomes the detailKey sent to the page. The method returns without
     * touching any state when the holder has no WebView.
     */
    @Override
    public void injectTemplateData(String msg, String sessionId, String templateKey, String fallbackUrl, WebViewHolder snapshot) {

        // Per-call id sent to the page, separate from the sessionId argument, which goes into
        // tags; e.g. msg "t1" at time 1234 gives "session_id_t11234".
        final String session_id = "session_id_" + msg + System.currentTimeMillis();
        List<String> tags = new ArrayList<String>();
        WebView webView = snapshot.getWebView();
        if (null == webView) {
            return;
        }
        webView.onResume();
        final SnapshotStats pageState = snapshot.getStateHolder();

        // Becomes template_status in reports: 1 for a page not yet loaded or reset, 0 otherwise.
        int templateState = TemplateKeys.STATUS_CACHE_HIT;
        // 当前Page状态为已经加载过一次
        if (snapshot.isLoadedOrReset()) {
            templateState = 0;
        }

        String message = null;
        // When PreloadManager.getInstance() is null, no lookup runs. message stays null and data status stays 1, so the
        // empty-data path is taken.
        int templateCacheStatus = 1;
        // Uptime millis around the cache lookup only; the difference is reported as
        // template_cache_time.
        long moduleGetCacheTime = SystemClock.uptimeMillis();
        if (PreloadManager.getInstance() != null) {
            CacheResult result = PreloadManager.getInstance().getInterceptor().getCachedResult(msg, sessionId, templateKey);
            message = result.getBody();
            templateCacheStatus = cacheStateToCode(result);
        }
        long moduleCacheTime = SystemClock.uptimeMillis() - moduleGetCacheTime;

        // Stored before branching, so every path below, including both empty-data ones, leaves
        // these values set on the holder.
        pageState.setDataStatus(templateCacheStatus);
        pageState.setTemplateStatus(templateState);
        pageState.setInjectTime(System.currentTimeMillis());

        // Captured before any setState below, so reports carry the state the WebView had when this
        // method was entered.
        String webViewState = pageState.getState().name();

        if (TextUtils.isEmpty(message)) {
            if (!snapshot.isLoadedOrReset()) {
                // webView未加载完毕， 注入页面URL
                handleEmptyTemplate(fallbackUrl, pageState, webView, msg);
            } else {
                // webView已经加载完毕但是，也没有同步数据了
                tags.add(sessionId);
                // A loaded page without data moves to USING and still gets the content-ready
                // event, with status -1.
                snapshot.setState(WebViewState.USING);
                notifyContentReady(webView, TemplateKeys.STATUS_NONE, templateKey, fallbackUrl, session_id, tags);
            }
            // Both empty-data branches report zero cost with use_preload_detail false; the
            // fallback branch sends no content-ready event.
            reportDataInjection(0, msg, TemplateKeys.STATUS_NONE, false, templateCacheStatus, templateState, moduleCacheTime, webViewState);
            return;
        } else {
            // 已经加载完毕
            if (snapshot.isLoadedOrReset()) {
                TemplateInfo templateInfo = PreloadTaskManager.getInstance().getTemplateInfo(msg);
                // Needs a registered template that opts in and a page loaded more than once; e.g.
                // with getLoadTimes() of 1, the plain global assignment below is used even if the
                // template opts in.
                boolean usePreloadDetail = (templateInfo != null && templateInfo.isUsePreloadDetail() && pageState.getLoadTimes() > 1);
                if (usePreloadDetail) {
                    long inject_time = SystemClock.uptimeMillis();
                    // tags is still empty here, and this path leaves the holder's state and
                    // dataInjected flag unchanged and sends no content-ready event.
                    JSONObject params = buildTemplateParams(TemplateKeys.STATUS_CACHE_HIT, templateKey, fallbackUrl, session_id, tags);
                    // 使用 JFE的injectPreloadData接口去更新模板
                    injectPreloadData(webView, message, params);
                    long inject_result_time = SystemClock.uptimeMillis() - inject_time;
                    reportPreloadStatus(inject_result_time, msg, templateCacheStatus, moduleCacheTime, webViewState);
                } else {
                    // 直接更新，更新完毕之后需要更新状态
                    long inject_time = SystemClock.uptimeMillis();
                    // message is concatenated raw, so it must already be a JavaScript expression;
                    // e.g. {"a":1} gives javascript:window.byteWebViewTemplateDetailData={"a":1}.
                    String script = JS_PREFIX + "window." + TemplateKeys.EVENT_DETAIL_DATA + "=" + message;
                    WebViewLoader.load(webView, script);
                    long inject_result_time = SystemClock.uptimeMillis() - inject_time;
                    reportDataInjection(inject_result_time, msg, TemplateKeys.STATUS_CACHE_HIT, true, templateCacheStatus, templateState, moduleCacheTime, webViewState);
                    tags.clear();
                    tags.add(sessionId);
                    // Only this loaded-page path marks the data as injected and moves the holder
                    // to USING.
                    pageState.setDataInjected(true);
                    snapshot.setState(WebViewState.USING);
                    notifyContentReady(webView, TemplateKeys.STATUS_CACHE_HIT, templateKey, fallbackUrl, session_id, tags);
                }
            } else {
                // 还没有加载完毕，直接注入更新
                long inject_time = SystemClock.uptimeMillis();
                // Same assignment as for a loaded page, but the holder's state is left as is and
                // the content-ready event carries status -1.
                String script = JS_PREFIX + "window." + TemplateKeys.EVENT_DETAIL_DATA + "=" + message;
                WebViewLoader.load(webView, script);
                long inject_result_time = SystemClock.uptimeMillis() - inject_time;
                reportDataInjection(inject_result_time, msg, TemplateKeys.STATUS_CACHE_HIT, true, templateCacheStatus, templateState, moduleCacheTime, webViewState);
                tags.clear();
                tags.add(sessionId);
                notifyContentReady(webView, TemplateKeys.STATUS_NONE, templateKey, fallbackUrl, session_id, tags);
            }
        }
    }

    /**
     * Maps the cache state to data_status: CACHE_GET 0, CACHE_NONE 1, CACHE_EXPIRED 2, any other
     * state -1000, so the STATUS_NONE start value never survives.
     */
    private int cacheStateToCode(CacheResult result) {
        int code = TemplateKeys.STATUS_NONE;
        switch (result.getState()) {
            case CACHE_GET:
                code = 0;
                break;
            case CACHE_EXPIRED:
                code = 2;
                break;
            case CACHE_NONE:
                code = 1;
                break;
            default:
                code = -1000;
        }
        return code;
    }

    /**
     * 处理空数据情况
     * 如果提供了降级URL，直接降级；
     * 如果没有提供降级URL，调用预加载任务的回调，让调用方自己处理
     */
    private void handleEmptyTemplate(String fallbackURL, SnapshotStats pageState, WebView webView, String msg) {
        // Without a fallback URL, the failure callback comes from PreloadTaskManager when template
        // detail is enabled in the debug config. Otherwise it comes from PreloadTaskManager2,
        // where only a WebSession with a factory is notified.
        if (!TextUtils.isEmpty(fallbackURL)) {
            loadTemplateUrl(webView, fallbackURL);
            pageState.setUseFallback(true);
        } else {
            if (BwDebugConfig.getInstance().isTemplateDetailEnabled()) {
                PreloadTask preloadTask = PreloadTaskManager.getInstance().findTask(msg);
                if (null != preloadTask && null != preloadTask.getCallback()) {
                    preloadTask.getCallback().onPreloadFail();
                }
            } else {
                SessionBase task = PreloadTaskManager2.getInstance().getPreloadTask(msg);
                if (task instanceof WebSession) {
                    if (((WebSession) task).getFactory() != null) {
                        ((WebSession) task).getFactory().onPreloadFail();
                    }
                }
            }
        }
    }

    /**
     * bw_template_data_inject_event
     */
    private void reportDataInjection(long costTime, String templateKey,
                                     int status, boolean usePreloadDetail,
                                     int cacheState,
                                     int state,
                                     long moduleCacheTime,
                                     String webViewState) {
        try {
            JSONObject logObject = new JSONObject();
            JSONObject metrics = new JSONObject();
            logObject.put("template_key", templateKey);
            logObject.put("status", status);
            logObject.put("use_preload_detail", usePreloadDetail);
            logObject.put("data_status", cacheState);
            logObject.put("template_status", state);
            logObject.put("webview_cur_status", webViewState);

            metrics.put("template_data_time", costTime);
            metrics.put("template_cache_time", moduleCacheTime);
            Monitor.monitorEvent("bw_template_data_inject_event", logObject, metrics, null);
        } catch (JSONException e) {
            Logger2.e(LOG_TAG, "", e);
        }
    }

    /**
     * bw_template_data_inject_event
     */
    private void reportPreloadStatus(long costTime, String templateKey, int cacheState, long moduleCacheTime, String webViewState) {
        try {
            JSONObject logObject = new JSONObject();
            JSONObject metrics = new JSONObject();
            logObject.put("template_key", templateKey);
            logObject.put("data_status", cacheState);
            // Unlike reportDataInjection, template_status here holds the WebView state name
            // instead of the numeric status, and status and use_preload_detail are absent.
            logObject.put("template_status", webViewState);
            metrics.put("template_data_time", costTime);
            metrics.put("template_cache_time", moduleCacheTime);
            Monitor.monitorEvent("bw_template_data_inject_event", logObject, metrics, null);
        } catch (JSONException e) {
            Logger2.e(LOG_TAG, "", e);
        }
    }

    /**
     * On a JSON error this returns null, which makes notifyContentReady send nothing.
     */
    JSONObject buildTemplateParams(int getStatusCode,
                                   String detailKey,
                                   String fallbackURL,
                                   String session_id,
                                   List<String> tags) {
        JSONObject params = new JSONObject();
        try {
            params.put(TemplateKeys.KEY_STATUS_CODE, getStatusCode);
            params.put(TemplateKeys.KEY_FALLBACK_URL, fallbackURL);
            params.put(TemplateKeys.KEY_DETAIL_KEY, detailKey);
            params.put(TemplateKeys.KEY_SESSION_ID, session_id);
            JSONArray jsonArray = new JSONArray(tags);
            params.put(TemplateKeys.KEY_TAGS, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.e(LOG_TAG, "", e);
            params = null;
        }
        return params;
    }

    /**
     * Sends {"content": ..., "detailInfo": ...} to window.byteWebViewTemplateInjectPreloadData,
     * and only if the page defines it. content is the parsed object when the string is valid JSON,
     * otherwise the raw string; e.g. "abc" fails to parse and is sent as the string "abc".
     */
    public void injectPreloadData(WebView webView, String content, JSONObject detailInfo) {
        JSONObject result = new JSONObject();
        JSONObject preloadObj = null;
        try {
            preloadObj = new JSONObject(content);
        } catch (JSONException e) {
            Logger2.e(LOG_TAG, "", e);
        }
        try {
            if (preloadObj != null) {
                result.put("content", preloadObj);
            } else {
                result.put("content", content);
            }
            result.put("detailInfo", detailInfo);
            String script = JS_PREFIX + "window." + TemplateKeys.INJECT_PRELOAD_DATA + " && " + "window." + TemplateKeys.INJECT_PRELOAD_DATA + "(" + result.toString() + ")";
            WebViewLoader.load(webView, script);
        } catch (JSONException e) {
            Logger2.e(LOG_TAG, "", e);
        }
    }

    /**
     * 发送JS事件，告诉页面，模板数据好了
     *
     * @param sessionId  session_id生成逻辑： session_id = "session_id_" + msg + System.currentTimeMillis
     * @param tags       用于埋点
     */
    @Override
    public void notifyContentReady(WebView webView, int isLocal, String detailKey, String fallbackURL, String sessionId, List<String> tags) {
        JSONObject params = buildTemplateParams(isLocal, detailKey, fallbackURL, sessionId, tags);
        if (params != null) {
            TemplateBridge.sendJsEvent(TemplateKeys.EVENT_CONTENT_READY, params, webView);
        }
    }

    @Override
    public void loadTemplateUrl(WebView webView, String fallbackURL) {
        if (null == webView) {
            return;
        }
        webView.loadUrl(fallbackURL);
    }

    @Override
    public void notifyPageQuit(WebView webView) {
        if (null == webView) {
            return;
        }
        TemplateBridge.sendJsEvent(TemplateKeys.EVENT_DETAIL_PAGE_QUIT, new JSONObject(), webView);
    }
}
