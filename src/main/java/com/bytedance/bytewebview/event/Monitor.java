/*
 * Static entry point that forwards monitoring reports to one app-supplied MonitorListener. Each
 * monitor method logs its arguments when BwDebugConfig reports debug mode, then passes them
 * unchanged to the matching listener callback. With no listener set, the report is dropped
 * silently. shouldReport lets callers ask the listener whether a service is enabled before
 * building a report.
 */
package com.bytedance.bytewebview.event;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.config.BwDebugConfig;

import org.json.JSONObject;

/**
 * 监控入口
 */
public class Monitor {

    private static final String TAG = "bw_BwMonitor";

    /**
     * Shared by every caller in the process; setListener replaces it, and passing null stops
     * forwarding.
     */
    private static MonitorListener listener;

    public static void setListener(MonitorListener listener) {
        Monitor.listener = listener;
    }

    public static void monitorDuration(String serviceName, JSONObject category, JSONObject logExtra) {
        if (BwDebugConfig.getInstance().isDebug()) {
            Logger2.debug(TAG, "monitorDuration: serviceName = " + serviceName + ", category = " + category + ", logExtra = " + logExtra);
        }
        // Reading the field once into a local makes the null check and the call use the same
        // listener, even if setListener runs in between.
        MonitorListener listener = Monitor.listener;
        if (listener != null) {
            listener.onDuration(serviceName, category, logExtra);
        }
    }

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra) {
        if (BwDebugConfig.getInstance().isDebug()) {
            Logger2.debug(TAG, "monitorEvent: serviceName = " + serviceName + ", category = " + category + ", metric = " + metric + ", logExtra = " + logExtra);
        }
        MonitorListener listener = Monitor.listener;
        if (listener != null) {
            listener.onEvent(serviceName, category, metric, logExtra);
        }
    }

    public static void monitorStatusAndDuration(String serviceName, int status, JSONObject category, JSONObject logExtra) {
        if (BwDebugConfig.getInstance().isDebug()) {
            Logger2.debug(TAG, "monitorStatusAndDuration: serviceName = " + serviceName + ", status = " + status + ", category = " + category + ", logExtra = " + logExtra);
        }
        MonitorListener listener = Monitor.listener;
        if (listener != null) {
            listener.onStatusAndDuration(serviceName, status, category, logExtra);
        }
    }

    public static void monitorStatusRate(String serviceName, int status, JSONObject logExtra) {
        if (BwDebugConfig.getInstance().isDebug()) {
            Logger2.debug(TAG, "monitorStatusRate: serviceName = " + serviceName + ", status = " + status + ", logExtra = " + logExtra);
        }
        MonitorListener listener = Monitor.listener;
        if (listener != null) {
            listener.onStatusRate(serviceName, status, logExtra);
        }
    }

    public static boolean shouldReport(String serviceName) {
        MonitorListener listener = Monitor.listener;
        // Returns false whenever no listener is set, so no service counts as enabled before
        // setListener.
        return listener != null && listener.isServiceEnabled(serviceName);
    }
}
