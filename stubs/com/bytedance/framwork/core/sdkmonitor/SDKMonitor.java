/*
 * Stand-in for the vendor SDK monitor (not served by any registry). One instance per app id keeps
 * the metrics, events and logs it is given in memory, newest last, up to MAX_RECORDS; nothing is
 * sent anywhere, so the flush calls have nothing to deliver.
 */
package com.bytedance.framwork.core.sdkmonitor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SDKMonitor {
    private static final int MAX_RECORDS = 1000;

    private final String appId;
    private final List<Map<String, Object>> records = new ArrayList<>();
    JSONObject commonParams;
    IGetExtendParams extendParams;

    public SDKMonitor(String appId) {
        this.appId = appId;
    }

    public interface IGetExtendParams {
        String getSessionId();

        Map<String, String> getCommonParams();
    }

    public void monitorStatusAndDuration(String serviceName, int status, JSONObject category, JSONObject metric) {
        record("status_and_duration", serviceName, status, category, metric, null);
    }

    public void monitorStatusRate(String serviceName, int status, JSONObject category) {
        record("status_rate", serviceName, status, category, null, null);
    }

    public void monitorDuration(String serviceName, JSONObject category, JSONObject metric) {
        record("duration", serviceName, null, category, metric, null);
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        record("event", serviceName, null, category, metric, extra);
    }

    public void monitorCommonLog(String logType, JSONObject log) {
        record("common_log", logType, null, null, null, log);
    }

    public void monitorSLA(long duration, long sendTime, String url, String remoteIp, String traceCode, int status, JSONObject extra) {
        recordApi("api_sla", duration, sendTime, url, remoteIp, traceCode, status, extra);
    }

    public void monitorApiError(long duration, long sendTime, String url, String remoteIp, String traceCode, int status, JSONObject extra) {
        recordApi("api_error", duration, sendTime, url, remoteIp, traceCode, status, extra);
    }

    public void flushBuffer() {
    }

    public void flushReport() {
    }

    private void recordApi(String type, long duration, long sendTime, String url, String remoteIp, String traceCode, int status, JSONObject extra) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("duration", duration);
        entry.put("send_time", sendTime);
        entry.put("remote_ip", remoteIp);
        entry.put("trace_code", traceCode);
        record(type, url, status, entry, null, extra);
    }

    private void record(String type, String serviceName, Integer status, Object category, JSONObject metric, JSONObject extra) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("app_id", appId);
        entry.put("type", type);
        entry.put("service", serviceName);
        entry.put("status", status);
        entry.put("category", category);
        entry.put("metric", metric);
        entry.put("extra", extra);
        entry.put("time", System.currentTimeMillis());
        synchronized (records) {
            records.add(entry);
            if (records.size() > MAX_RECORDS) {
                records.remove(0);
            }
        }
    }
}
