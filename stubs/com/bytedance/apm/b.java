/*
 * Stand-in for the vendor APM monitor facade under the other name its callers use (not served by
 * any registry): hands everything to b_2, which keeps it in memory.
 */
package com.bytedance.apm;

import org.json.JSONObject;

public class b {
    public static void a(String serviceName, int status, JSONObject category, JSONObject metric, JSONObject extra) {
        b_2.a(serviceName, status, category, metric, extra);
    }

    public static void a(String serviceName, JSONObject category, JSONObject metric) {
        b_2.a(serviceName, category, metric, null);
    }
}
