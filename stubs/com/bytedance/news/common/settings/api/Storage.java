package com.bytedance.news.common.settings.api;

import android.content.SharedPreferences;

/**
 * Stand-in for the vendor settings library (not served by any registry): the store that a
 * generated local-settings class (a {@code *$$Impl}) reads and writes, kept in SharedPreferences.
 * Writes collect until {@link #apply()} saves them.
 */
public class Storage {
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public Storage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public synchronized void putString(String key, String value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString(key, value);
    }

    public synchronized void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
