// Stand-in for the vendor common utility library (not served by any registry): JSON put helpers
// that never throw.
package com.bytedance.common.utility;

import org.json.JSONException;
import org.json.JSONObject;

public class h {

    public static void a(JSONObject json, String key, long value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.w("JsonUtil", "put " + key + " failed", e);
        }
    }

    public static void a(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.w("JsonUtil", "put " + key + " failed", e);
        }
    }
}
