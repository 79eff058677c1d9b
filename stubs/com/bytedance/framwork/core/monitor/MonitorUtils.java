/*
 * Stand-in for the vendor app monitor facade (not served by any registry). Everything goes to one
 * in-memory SDKMonitor for the host app; nothing is sent anywhere. As nothing leaves the process,
 * no log type or service is sampled out: every switch is on.
 */
package com.bytedance.framwork.core.monitor;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;

import org.json.JSONObject;

public class MonitorUtils {
    private static final SDKMonitor hostMonitor = new SDKMonitor("host");
    private static volatile boolean isBackground;

    public static void monitorDuration(String serviceName, JSONObject category, JSONObject metric) {
        hostMonitor.monitorDuration(serviceName, category, metric);
    }

    public static void monitorStatusRate(String serviceName, int status, JSONObject category) {
        hostMonitor.monitorStatusRate(serviceName, status, category);
    }

    public static void monitorStatusAndDuration(String serviceName, int status, JSONObject category, JSONObject metric) {
        hostMonitor.monitorStatusAndDuration(serviceName, status, category, metric);
    }

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        hostMonitor.monitorEvent(serviceName, category, metric, extra);
    }

    public static void monitorCommonLog(String logType, JSONObject log) {
        hostMonitor.monitorCommonLog(logType, log);
    }

    public static void monitorSLA(long duration, long sendTime, String url, String remoteIp, String traceCode, int status, JSONObject extra) {
        hostMonitor.monitorSLA(duration, sendTime, url, remoteIp, traceCode, status, extra);
    }

    public static void monitorApiError(long duration, long sendTime, String url, String remoteIp, String traceCode, int status, JSONObject extra) {
        hostMonitor.monitorApiError(duration, sendTime, url, remoteIp, traceCode, status, extra);
    }

    public static boolean getLogTypeSwitch(String logType) {
        return true;
    }

    public static boolean getServiceNameSwitch(String serviceName) {
        return true;
    }

    public static void setIsBackGround(boolean background) {
        isBackground = background;
    }
}
