/* Stand-in for the vendor standard tools' JSON helper (not served by any registry), under its renamed name:
   a() merges two JSON objects into a new one (keys of the second win). */
package com.bytedance.android.standard.tools.f;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class a_2 {
    public static JSONObject a(JSONObject first, JSONObject second) {
        JSONObject merged = new JSONObject();
        for (JSONObject source : new JSONObject[]{first, second}) {
            if (source == null) {
                continue;
            }
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    merged.put(key, source.opt(key));
                } catch (JSONException ignored) {
                }
            }
        }
        return merged;
    }
}
