/*
 * Exposes three JavaScript bridge methods for template pages: load finish, render finish and cache
 * clearing. The finish handlers look up the page's WebViewHolder through PreloadTaskManager or
 * PreloadTaskManager2, depending on BwDebugConfig.usePreloadTaskManager(). They derive a status
 * from the holder's state and send timing events through Monitor. A successful preloaded load also
 * moves the snapshot to LOADED and triggers the registered success callback. Cache clearing is
 * asynchronous and answers through the bridge context once the preload cache interceptor reports
 * success or failure.
 */
package com.bytedance.bytewebview.template;

import android.text.TextUtils;

import com.bytedance.bytewebview.config.BwDebugConfig;
import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.pool.SessionBase;
import com.bytedance.bytewebview.pool.WebSession;
import com.bytedance.news.preload.cache.PreloadManager;
import com.bytedance.news.preload.cache.api.CacheDeleteCallback;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TemplateBridgeImpl {

    private static final String TAG = "TemplateBridgeImpl";

    /**
     * Status codes sent in the load-finish event. The code is -2 when the page finished in a
     * loading WebView but was not a preload, -1 when the WebView was not in the loading state, and
     * 0 for a preloaded load.
     */
    static final class LoadStatus {
        static int notPreload = -2;
        static int notReady = -1;
        static int preloaded = 0;
    }

    /**
     * Synchronous handler. Missing fields fall back to 0, 0L, an empty string and false.
     * reportRenderFinish drops the event when templateKey is empty, but the bridge still gets a
     * success result.
     */
    @BridgeMethod(value = "app.byteWebViewTemplateDetailLoadFinish", privilege = "public", sync = "SYNC")
    BridgeResult onRenderFinish(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject params) {
        if (params == null) {
            return BridgeResult.Companion.createErrorResult("app.byteWebViewTemplateDetailLoadFinish: params is null");
        }

        // Taken on receipt, so render time is measured up to this native call, while dateTime is
        // the value the page passed.
        long now = System.currentTimeMillis();

        int errorCode = params.optInt("getStatusCode");
        long responseTS = params.optLong("dateTime");
        String templateKey = params.optString("templateKey");
        String detailKey = params.optString("detailKey");
        boolean isPreload = params.optBoolean("isPreload", false);

        reportRenderFinish(errorCode, now, responseTS, templateKey, detailKey, isPreload);

        return BridgeResult.Companion.createSuccessResult();
    }

    @BridgeMethod(value = "app.byteWebViewTemplateLoadFinish", privilege = "public", sync = "SYNC")
    BridgeResult onLoadFinish(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject params) {
        if (params == null) {
            return BridgeResult.Companion.createErrorResult("app.byteWebViewTemplateLoadFinish: params is null");
        }

        long now = System.currentTimeMillis();
        long responseTS = params.optLong("dateTime");
        String templateKey = params.optString("templateKey");
        String version = params.optString("templateVersion");
        boolean isPreload = params.optBoolean("isPreload", false);
        // Defaults to 1 when the page omits it.
        final int templateSdkVersion = params.optInt("templateSdkVersion", 1);

        if (TextUtils.isEmpty(templateKey)) {
            return BridgeResult.Companion.createErrorResult("app.byteWebViewTemplateLoadFinish: template key is null");
        }

        // Both branches run the same steps against different managers; only the way the success
        // callback is found differs.
        if (BwDebugConfig.getInstance().usePreloadTaskManager()) {
            final WebViewHolder snapshot = PreloadTaskManager.getInstance().getPageState(templateKey);
            if (snapshot == null) {
                return BridgeResult.Companion.createErrorResult("app.byteWebViewTemplateLoadFinish: template snapshot is null");
            }

            SnapshotStats stateHolder = snapshot.getStateHolder();
            stateHolder.setTemplateSdkVersion(templateSdkVersion);
            TemplateInfo templateInfo = PreloadTaskManager.getInstance().getTemplateInfo(templateKey);
            if (templateInfo == null) {
                return BridgeResult.Companion.createErrorResult("app.byteWebViewTemplateLoadFinish: can not locate preloaded webview");
            }
            // Captured before the state may change to LOADED, so the event reports the state the
            // page finished in.
            String webViewCurStatus = stateHolder.getCurrentState().name();
            int status;
            // Example: a snapshot in LOADING with isPreload true yields 0 and becomes LOADED. The
            // same snapshot with isPreload false yields -2 and stays LOADING. Any other state
            // yields -1 whatever isPreload says.
            if (!snapshot.isLoading()) {
                status = LoadStatus.notReady;
            } else if (!isPreload) {
                status = LoadStatus.notPreload;
            } else {
                status = LoadStatus.preloaded;
            }

            if (status == LoadStatus.preloaded) {
                snapshot.setState(WebViewState.LOADED);
                templateInfo.incrementCount();
                reportLoadFinish(stateHolder, templateInfo, now, responseTS, version, status, webViewCurStatus);
                // The start time is cleared after every report, whatever the status, until
                // loadWebViewContent sets a new one.
                stateHolder.setStartTime(0L);
            } else {
                reportLoadFinish(stateHolder, templateInfo, now, responseTS, version, status, webViewCurStatus);
                stateHolder.setStartTime(0L);
            }
            if (status == LoadStatus.preloaded) {
                PreloadTask info = PreloadTaskManager.getInstance().findTask(templateKey);
                if (info != null) {
                    if (info.getCallback() != null) {
                        info.getCallback().onPreloadSuccess();
                    }
                }
            }
        } else {
            WebViewHolder snapshot = PreloadTaskManager2.getInstance().getTemplateSnapshot(templateKey);
            if (snapshot == null) {
                return BridgeResult.Companion.createErrorResult("app.byteWebViewTemplateLoadFinish: template snapshot is null");
            }

            SnapshotStats stateHolder = snapshot.getStateHolder();
            stateHolder.setTemplateSdkVersion(templateSdkVersion);
            TemplateInfo templateInfo = PreloadTaskManager2.getInstance().getTemplateInfo(templateKey);
            if (templateInfo == null) {
                return BridgeResult.Companion.createErrorResult("app.byteWebViewTemplateLoadFinish: can not locate preloaded webview");
            }
            String webViewCurStatus = stateHolder.getCurrentState().name();
            int status;
            if (!snapshot.isLoading()) {
                status = LoadStatus.notReady;
            } else if (!isPreload) {
                status = LoadStatus.notPreload;
            } else {
                status = LoadStatus.preloaded;
            }

            if (status == LoadStatus.preloaded) {
                snapshot.setState(WebViewState.LOADED);
                templateInfo.incrementCount();
                reportLoadFinish(stateHolder, templateInfo, now, responseTS, version, status, webViewCurStatus);
                stateHolder.setStartTime(0L);
            } else {
                reportLoadFinish(stateHolder, templateInfo, now, responseTS, version, status, webViewCurStatus);
                stateHolder.setStartTime(0L);
            }
            if (status == LoadStatus.preloaded) {
                // PreloadTaskManager2 keeps the success callback on the WebSession, read through
                // getFactory().
                SessionBase info = PreloadTaskManager2.getInstance().getPreloadTask(templateKey);
                if (info instanceof WebSession) {
                    WebSession templateInfo1 = (WebSession) info;
                    if (templateInfo1.getFactory() != null) {
                        templateInfo1.getFactory().onPreloadSuccess();
                    }
                }
            }
        }
        return BridgeResult.Companion.createSuccessResult();
    }

    @BridgeMethod(value = "app.byteWebViewTemplateClearCache", privilege = "public", sync = "ASYNC")
    void onClearCache(@BridgeContext IBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject params) {
        if (params == null) {
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("app.byteWebViewTemplateClearCache: params is null"));
            return;
        }

        String templateKey = params.optString("templateKey");
        if (TextUtils.isEmpty(templateKey)) {
            bridgeContext.callback(BridgeResult.Companion.createErrorResult("app.byteWebViewTemplateClearCache: template key is null"));
            return;
        }

        String cacheKey = params.optString("detailKey");
        // Tags are optional; a missing array gives an empty list.
        JSONArray arrayTags = params.optJSONArray("tags");
        List<String> tags = parseTags(arrayTags);

        clearTemplateCache(bridgeContext, templateKey, tags, cacheKey);
    }

    /**
     * Times are measured from the snapshot's start time. With start 1000, now 1600 and responseTS
     * 1500, template_load_time is 600 and template_load_js_time is 500. responseTS comes from the
     * page, so the second metric uses the page's timestamp.
     */
    private void reportLoadFinish(final SnapshotStats stateHolder, final TemplateInfo templateInfo, final long now, final long responseTS, final String version, final int status, final String webViewCurStatus) {
        long startTS = stateHolder.getStartTime();
        long templateLoadTimeCost = now - startTS;
        long templateJSLoadTimeCost = responseTS - startTS;

        String templateInfoKey = templateInfo.getTemplateId();
        boolean isTemplateStr = templateInfo.isTemplateStrSet();
        try {
            // Mode 3 marks inline template HTML and mode 1 a template URL, matching the two load
            // paths in loadWebViewContent.
            int mode = isTemplateStr ? 3 : 1;
            JSONObject categoryObj = new JSONObject();
            JSONObject metricObj = new JSONObject();

            categoryObj.put("template_key", templateInfoKey);
            categoryObj.put("template_version", version);
            categoryObj.put("status", status);
            categoryObj.put("template_mode", mode);
            categoryObj.put("webview_cur_status", webViewCurStatus);

            // A zero created time, such as one left by resetSnapshotStats on a reused snapshot, is
            // reported as reuse.
            if (stateHolder.getCreatedTime() == 0) {
                categoryObj.put("template_webview_reuse", true);
            } else {
                categoryObj.put("template_webview_reuse", false);
            }

            metricObj.put("template_load_time", templateLoadTimeCost);
            metricObj.put("template_load_js_time", templateJSLoadTimeCost);

            Monitor.monitorEvent("bw_template_load_finish_event", categoryObj, metricObj, null);
        } catch (JSONException e) {
            Logger2.exception(TAG, "", e);
        }
    }

    /**
     * Uses the same manager switch as onLoadFinish and skips the event when the key is empty or no
     * snapshot exists.
     */
    private void reportRenderFinish(final int errorCode, final long now, final long responseTS, final String templateKey, final String detailKey, final boolean isPreload) {
        if (TextUtils.isEmpty(templateKey)) {
            return;
        }
        WebViewHolder snapshot = BwDebugConfig.getInstance().usePreloadTaskManager()
                ? PreloadTaskManager.getInstance().getPageState(templateKey)
                : PreloadTaskManager2.getInstance().getTemplateSnapshot(templateKey);
        if (snapshot == null) {
            return;
        }

        final SnapshotStats stateHolder = snapshot.getStateHolder();
        try {
            JSONObject categoryObj = new JSONObject();
            JSONObject metricObj = new JSONObject();

            categoryObj.put("template_key", templateKey);
            categoryObj.put("data_ready", stateHolder.getDataReady());
            // Status is 0 only for a successful preloaded render, such as errorCode 0 with
            // isPreload true; errorCode 0 without a preload still reports -1.
            categoryObj.put("status", errorCode == 0 && isPreload ? 0 : -1);
            // A render counts as preloaded only if the holder was not marked interrupted.
            categoryObj.put("is_preload", isPreload && !stateHolder.isInterrupted());
            categoryObj.put("template_status", stateHolder.getTemplateStatus());
            categoryObj.put("data_status", stateHolder.getDataStatus());


            // Render times are measured from the holder's render start time rather than from the
            // load start time.
            metricObj.put("template_ui_time", now - stateHolder.getRenderStartTime());
            metricObj.put("template_ui_js_time", responseTS - stateHolder.getRenderStartTime());

            Monitor.monitorEvent("bw_template_render_event", categoryObj, metricObj, null);
        } catch (JSONException e) {
            Logger2.exception(TAG, "", e);
        }
    }

    /**
     * Deletion goes through the preload cache interceptor, whose callback answers the bridge with
     * success or a fixed error message.
     */
    private void clearTemplateCache(@BridgeContext final IBridgeContext bridgeContext, String templateKey, List<String> tags, String cacheKey) {
        PreloadManager.getInstance().getInterceptor().deleteCache(templateKey, tags, cacheKey, new CacheDeleteCallback() {
            @Override
            public void onSuccess(String s) {
                bridgeContext.callback(BridgeResult.Companion.createSuccessResult());
            }

            @Override
            public void onFailure(String s) {
                bridgeContext.callback(BridgeResult.Companion.createErrorResult("app.byteWebViewTemplateClearCache: delete cache data fail"));
            }
        });
    }

    /**
     * Keeps only object elements, each serialized back to JSON text; strings, numbers and nulls
     * are skipped. For example, ["a", {"k":1}] becomes a one-item list holding {"k":1}.
     */
    private List<String> parseTags(JSONArray arrayTags) {
        List<String> list = new ArrayList<>();
        if (arrayTags == null) {
            return list;
        }

        for (int i = 0; i < arrayTags.length(); i++) {
            JSONObject jsonObject = arrayTags.optJSONObject(i);
            if (jsonObject != null) {
                list.add(jsonObject.toString());
            }
        }

        return list;
    }
}
