/*
 * Stand-in for the vendor SDK monitor registry (not served by any registry): keeps one SDKMonitor
 * per app id and the report/config addresses it is given. No address is ever contacted.
 */
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> monitors = new HashMap<>();
    private static final Map<String, List<String>> configUrls = new HashMap<>();
    private static final Map<String, List<String>> defaultReportUrls = new HashMap<>();

    public static synchronized void setConfigUrl(String appId, List<String> urls) {
        configUrls.put(appId, urls);
    }

    public static synchronized void setDefaultReportUrl(String appId, List<String> urls) {
        defaultReportUrls.put(appId, urls);
    }

    public static synchronized void initMonitor(Context context, String appId, JSONObject params, SDKMonitor.IGetExtendParams extendParams) {
        SDKMonitor monitor = monitors.get(appId);
        if (monitor == null) {
            monitor = new SDKMonitor(appId);
            monitors.put(appId, monitor);
        }
        monitor.commonParams = params;
        monitor.extendParams = extendParams;
    }

    public static synchronized SDKMonitor getInstance(String appId) {
        return monitors.get(appId);
    }
}
