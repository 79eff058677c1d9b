/*
 * Persists the site-to-wrapper map as one JSON string in private SharedPreferences and rebuilds it
 * on start. save writes two objects: one holds each distinct wrapper's JSON keyed by its hash
 * code, and the other maps each site id to that hash key. Wrappers shared by several sites are
 * therefore stored once. restore parses the wrappers first and then resolves each site reference,
 * so sites that shared a wrapper again share one instance.
 */
package com.ss.android.adwebview.preload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PreloadStore {
    private static final String PREFS_NAME = "SHOWCASE_SP_PRELOAD";
    private static final String MAP_KEY = "showcase_ad_preload_map";

    private SharedPreferences mPrefs;

    PreloadStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    void save(Map<String, PreloadWrapper> mapV3) {
        saveMap(mapV3, MAP_KEY);
    }

    void restore(Map<String, PreloadWrapper> mapV3) {
        restoreMap(mapV3, MAP_KEY);
    }

    private void saveMap(Map<String, PreloadWrapper> mapV3, String key) {
        try {
            JSONObject jsonMap = new JSONObject();
            JSONObject jsonWrappers = new JSONObject();
            JSONObject jsonRefs = new JSONObject();
            for (Map.Entry<String, PreloadWrapper> entry : mapV3.entrySet()) {
                // Example: sites s1 and s2 that hold one wrapper with hash 77 produce wrappers
                // {"77": {...}} and refs {"s1": "77", "s2": "77"}.
                String wrapperKey = String.valueOf((entry.getValue()).hashCode());
                if (!jsonWrappers.has(wrapperKey)) {
                    jsonWrappers.put(wrapperKey, (entry.getValue()).toJson());
                }
                jsonRefs.put(String.valueOf(entry.getKey()), wrapperKey);
            }
            jsonMap.put("immersive_wrapper_map", jsonWrappers);
            jsonMap.put("immersive_preload_map", jsonRefs);

            // apply writes in the background. PreloadManager holds the siteCache lock while this
            // loop iterates the map.
            mPrefs.edit().putString(key, jsonMap.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds to the given map without clearing it first. A JSONException stops the restore, and
     * entries added before it are kept.
     */
    private void restoreMap(Map<String, PreloadWrapper> mapV3, String key) {
        String json = mPrefs.getString(key, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonMap = new JSONObject(json);
                JSONObject jsonWrappers = jsonMap.optJSONObject("immersive_wrapper_map");
                JSONObject jsonRefs = jsonMap.optJSONObject("immersive_preload_map");
                if (jsonWrappers != null && jsonRefs != null) {
                    Map<String, PreloadWrapper> wrappers = new HashMap<>();
                    Iterator<String> keys = jsonWrappers.keys();
                    while (keys.hasNext()) {
                        String wrapperKey = keys.next();
                        wrappers.put(wrapperKey, PreloadWrapper.fromJson(jsonWrappers.optJSONObject(wrapperKey)));
                    }
                    keys = jsonRefs.keys();
                    while (keys.hasNext()) {
                        String refKey = keys.next();
                        mapV3.put(refKey, wrappers.get(jsonRefs.optString(refKey)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
