package com.bytedance.news.common.settings.core;

import org.json.JSONObject;

/**
 * Stand-in for the vendor settings library (not served by any registry): reads one value of
 * a settings response as the text that is stored for it (null when the key is absent).
 */
public class SettingsJsonReader {

    public static String read(JSONObject json, String key) {
        Object value = json.opt(key);
        return value == null ? null : value.toString();
    }
}
