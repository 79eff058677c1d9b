/*
 * Stand-in for the vendor hybrid-container monitor's JSON helper (not served by any registry):
 * puts a value without throwing; a key JSON refuses is left out.
 */
package com.bytedance.android.monitor.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void put(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
