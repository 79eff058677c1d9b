/*
 * The reporting handle that AoMonitorService.createMonitor returns. The SDK sends service status,
 * durations, events, SLA and API errors through it, each with optional JSON extras.
 */
package com.bytedance.awemeopen.servicesapi.monitor;

import org.json.JSONObject;

/**
 * One monitor instance that reports service status, durations and events.
 */
public interface AoMonitorReporter {
    void reportStatusAndDuration(String serviceName, int status, JSONObject extraStatus, JSONObject extraValue);

    void reportStatusRate(String serviceName, int status, JSONObject extraStatus);

    void reportDuration(String serviceName, JSONObject extraStatus, JSONObject extraValue);

    void reportEvent(String eventName, JSONObject extra, JSONObject extraStatus, JSONObject extraValue);

    /**
     * reportSla and reportApiError take boxed Long times t and t0, so either may be passed as
     * null.
     */
    void reportSla(Long t, Long t0, String serviceName, String props, String message, int code, JSONObject extraInfo);

    void reportApiError(Long t, Long t0, String serviceName, String props, String message, int code, JSONObject extraInfo);

    void flushBuffer();

    void flushReport();

    void reportCommonLog(String serviceName, JSONObject object);
}
