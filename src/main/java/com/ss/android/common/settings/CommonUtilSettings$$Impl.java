/*
 * Serves one boolean setting straight from storage, with no caching, and writes pushed updates for
 * it back into storage. The getter returns the stored boolean when the key exists and true
 * otherwise. updateSettings reads the key's value from the update JSON as a string through
 * SettingsJsonReader and stores it with putString. It then applies storage and reports the update
 * version under common_util_settings.
 */
package com.ss.android.common.settings;

import com.bytedance.news.common.settings.api.SettingsStorage;
import com.bytedance.news.common.settings.api.SettingsUpdate;
import com.bytedance.news.common.settings.core.InstanceCreator;
import com.bytedance.news.common.settings.core.SettingsEnvironment;
import com.bytedance.news.common.settings.core.SettingsJsonReader;
import com.bytedance.news.common.settings.core.SettingsMonitor;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CommonUtilSettings$$Impl implements CommonUtilSettings {

    private SettingsStorage mStorage;
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    private static final Gson GSON = new Gson();

    /**
     * Returns null for every type; no parser is needed here because the only setting is a plain
     * boolean.
     */
    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        public <T> T create(Class<T> type) {
            return null;
        }
    };

    public CommonUtilSettings$$Impl(SettingsStorage storage) {
        mStorage = storage;
    }

    @Override
    public boolean useNewImmersedStatusBar() {
        boolean result;
        if (mStorage.contains("tt_use_new_immersed_status_bar")) {
            result = mStorage.getBoolean("tt_use_new_immersed_status_bar");
        } else {
            // A key that has never been stored reads as true.
            result = true;
        }
        return result;
    }
    
    @Override
    public void updateSettings(SettingsUpdate update) {
        if (update != null) {
            SettingsMonitor settingsMonitor = SettingsMonitor.of(SettingsEnvironment.getContext());
            JSONObject json = update.getJson();
            if (json != null) {
                if (json.has("tt_use_new_immersed_status_bar")) {
                    String value = SettingsJsonReader.read(json, "tt_use_new_immersed_status_bar");
                    // Stored with putString while the getter reads with getBoolean, so the storage
                    // decides how this string maps to a boolean.
                    mStorage.putString("tt_use_new_immersed_status_bar", value);
                }
            }
            // Applied and reported for any non-null update, including one that does not carry this
            // key.
            mStorage.apply();
            settingsMonitor.report("common_util_settings", update.getVersion());
        }
    }
}
