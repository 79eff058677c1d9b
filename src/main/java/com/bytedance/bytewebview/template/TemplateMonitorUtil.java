/*
 * Builds small JSON payloads and sends them through Monitor.monitorEvent to report two things:
 * preload status per template and data-injection status per item. The status and mode codes come
 * from the constants declared here. Both reporters return silently when the template key is empty
 * or no template info is found, and a JSONException is only logged.
 */
package com.bytedance.bytewebview.template;

import android.text.TextUtils;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.event.Monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模版监控数据上报util
 */
/* package */class TemplateMonitorUtil {

    private static final String TAG = "TemplateMonitorUtil";

    // 模板预加载状态
    static final int STATUS_OK = 0; // 预加载完成
    static final int STATUS_LOADING = 1; // 预加载中
    static final int STATUS_LOADED = 2; // 预加载已完成
    static final int STATUS_ERROR = -1; // 预加载出错了
    static final int STATUS_TIMEOUT = -2; // 预加载超时

    // 单个item预加载状态
    static final int DETAIL_STATUS_START = 0; // 开始注入data
    static final int DETAIL_STATUS_LOADING = 1; // data注入中
    static final int DETAIL_STATUS_END = 2; // data注入完成
    static final int DETAIL_STATUS_ERROR = -1; // 注入data时出错了
    static final int DETAIL_STATUS_TIMEOUT = -2; // 注入data超时

    // 模板预加载模式
    static final int MODE_SINGLE = 1;
    static final int MODE_MULTI = 3;

    // 是否使用已预加载的item
    static final int RESULT_NONE = 0; // 不存在这个预加载业务
    static final int RESULT_UNKNOWN = -1; // 未处理
    static final int RESULT_HIT = 1; // 命中
    static final int RESULT_MISS = -1; // 没命中

    // 是否使用预加载的data
    static final int RESULT_EMPTY = 0; // data为空
    static final int RESULT_INVALID = -1; // data无效

    /**
     * 上报模板预加载数据
     * bw_template_preload_webview
     */
    static void reportTemplatePreload(TemplateInfo info, int status) {
        if (info == null) {
            return;
        }
        String templateKey = info.getTemplateId();
        if (TextUtils.isEmpty(templateKey)) {
            return;
        }
        // Any non-null templateStr reports MODE_MULTI (3); otherwise, with only a URL, MODE_SINGLE
        // (1) is reported.
        int mode = info.isTemplateStrSet() ? MODE_MULTI : MODE_SINGLE;
        try {
            JSONObject json = new JSONObject();
            json.put("template_key",  templateKey);
            json.put("template_mode", mode);
            json.put("status", status);
            Monitor.monitorEvent("bw_template_preload_webview", json, null, null);
        } catch (JSONException e) {
            Logger2.error(TAG, "", e);
        }
    }

    /**
     * 上报模板预加载item数据
     * bw_template_preload_detail
     */
    static void reportDetailPreload(String templateKey, String detailKey, int status) {
        if (TextUtils.isEmpty(templateKey)) {
            return;
        }
        // The info is fetched only to confirm the template is registered in PreloadTaskManager;
        // none of its fields enter the payload. Templates known only to PreloadTaskManager2 are
        // therefore not reported here.
        TemplateInfo info = PreloadTaskManager.getInstance().getTemplateInfo(templateKey);
        if (info == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("template_key",  templateKey);
            // detailKey is written as given; with org.json, putting a null value removes the key,
            // so the payload then has no detail_key.
            json.put("detail_key", detailKey);
            json.put("status", status);
            Monitor.monitorEvent("bw_template_preload_detail", json, null, null);
        } catch (JSONException e) {
            Logger2.error(TAG, "", e);
        }
    }
}
