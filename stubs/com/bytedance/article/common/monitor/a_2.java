/*
 * Stand-in for the vendor image-sample monitor (not served by any registry): each sample is handed to
 * the in-memory host monitor (MonitorUtils) as an "image_sample" event; nothing is sent anywhere.
 */
package com.bytedance.article.common.monitor;

import com.bytedance.framwork.core.monitor.MonitorUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /** One image sample: its URL, HTTP status, server address, load duration in ms, and extras. */
    public void a(String url, int status, String remoteIp, long duration, JSONObject extra) {
        JSONObject category = new JSONObject();
        JSONObject metric = new JSONObject();
        try {
            category.put("url", url);
            category.put("status", status);
            category.put("ip", remoteIp);
            metric.put("duration", duration);
        } catch (JSONException ignored) {
        }
        MonitorUtils.monitorEvent("image_sample", category, metric, extra);
    }
}
