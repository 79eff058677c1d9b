// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): the v3 event
// entry points; each event is handed to AppLog, which keeps it.
package com.ss.android.common.b;

import android.os.Bundle;

import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

    public static void a(String event, JSONObject params) {
        AppLog.onEventV3(event, params);
    }

    /**
     * The bundle's entries become the params.
     */
    public static void a(String event, Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(params.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        AppLog.onEventV3(event, json);
    }
}
