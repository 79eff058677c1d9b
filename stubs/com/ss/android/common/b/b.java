// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): the older
// tag/label event entry points; each event is handed to AppLog, which keeps it.
package com.ss.android.common.b;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class b {

    public static void b(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
        AppLog.onEvent("umeng", tag, label, value, extValue, extJson);
    }

    /**
     * extra travels in the params under "extra".
     */
    public static void b(Context context, String tag, String label, String extra, long value, long extValue, JSONObject extJson) {
        JSONObject params = extJson == null ? new JSONObject() : extJson;
        try {
            params = new JSONObject(params.toString());
            params.put("extra", extra);
        } catch (JSONException ignored) {
        }
        AppLog.onEvent("umeng", tag, label, value, extValue, params);
    }
}
