/*
 * Stand-in for the certification SDK's event logger (not served by any registry): hands each
 * event to the monitor adapter that the host gave CertSdk, and drops it when there is none.
 */
package com.ss.android.cert.manager.common.log;

import android.util.Pair;

import com.ss.android.cert.manager.CertSdk;
import com.ss.android.cert.manager.adapter.MonitorAdapter;

import org.json.JSONObject;

import java.util.Map;

public class EventLogger2 {

    public static void onEvent(String event, JSONObject params) {
        MonitorAdapter adapter = CertSdk.getInstance().getMonitorAdapter();
        if (adapter != null) {
            adapter.onEvent(event, params);
        }
    }

    public static void logEvent(String event, JSONObject params) {
        onEvent(event, params);
    }

    public static void logEvent(String event, Map<String, String> params) {
        onEvent(event, params == null ? new JSONObject() : new JSONObject(params));
    }

    public static void logException(Throwable throwable, Pair<Integer, String> error) {
        JSONObject params = new JSONObject();
        try {
            params.put("error_code", error.first);
            params.put("error_msg", error.second);
            params.put("exception", String.valueOf(throwable));
        } catch (Exception ignored) {
        }
        onEvent("byted_cert_exception", params);
    }
}
