/*
 * Stand-in for the vendor app monitor's duration entry (not served by any registry; the name is
 * the vendor's shortened one): records through MonitorUtils, in memory.
 */
package com.bytedance.framwork.core.monitor;

import org.json.JSONObject;

public class h {
    public static void a(String serviceName, JSONObject category, JSONObject metric) {
        MonitorUtils.monitorDuration(serviceName, category, metric);
    }
}
