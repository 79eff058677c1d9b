package com.bytedance.news.common.settings.api;

import android.content.SharedPreferences;

/**
 * Stand-in for the vendor settings library (not served by any registry): the store of a
 * server settings group. Values arrive as JSON text and are kept as strings; a flag counts as set
 * when its text is "true" or "1".
 */
public class SettingsStorage extends Storage {

    public SettingsStorage(SharedPreferences preferences) {
        super(preferences);
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
