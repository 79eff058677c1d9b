/*
 * Callback set through Monitor.setListener. Each Monitor method forwards to the matching callback
 * here, and isServiceEnabled answers Monitor.shouldReport.
 */
package com.bytedance.bytewebview.event;

import org.json.JSONObject;

/**
 * 监控回调
 */
public interface MonitorListener {

    /**
     * 监控入口，传入的JSONObject可能为null，取决于外部调用时的传入情况。
     */
    void onStatusRate(String serviceName, int status, JSONObject logExtra);

    /**
     * Receives the status that monitorStatusAndDuration is given, such as the bit flags from
     * WebViewPool.reportObtain.
     */
    void onStatusAndDuration(String serviceName, int status, JSONObject category, JSONObject logExtra);

    void onDuration(String serviceName, JSONObject category, JSONObject logExtra);

    void onEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra);

    boolean isServiceEnabled(String serviceName);
}
