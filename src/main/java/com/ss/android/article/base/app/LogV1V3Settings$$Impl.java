/*
 * Backs the one config getter with a cache-first lookup and takes pushed updates for the same key.
 * A read checks mCachedSettings first. On a miss, a stored JSON string is parsed through a
 * LogV1V3ConfigJson parser; otherwise a LogV1V3ConfigDefault parser supplies the default. Any
 * non-null result is then cached. updateSettings writes the new raw string into storage and evicts
 * the cached object, so the next read parses it again. It then applies storage and reports the
 * update's version to SettingsMonitor under the group name.
 */
package com.ss.android.article.base.app;

import com.bytedance.news.common.settings.api.SettingsStorage;
import com.bytedance.news.common.settings.api.SettingsUpdate;
import com.bytedance.news.common.settings.core.InstanceCreator;
import com.bytedance.news.common.settings.core.SettingsEnvironment;
import com.bytedance.news.common.settings.core.SettingsMonitor;
import com.bytedance.news.common.settings.core.SettingsParser;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LogV1V3Settings$$Impl implements LogV1V3Settings {

    private SettingsStorage mStorage;
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    /**
     * Parsed config objects keyed by setting key; updateSettings removes an entry whenever it
     * stores a new string for that key.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    private static final Gson GSON = new Gson();

    /**
     * Supplies parser instances to SettingsParser.parserFor; any class other than the two config
     * parser types gets null.
     */
    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> T create(Class<T> type) {
            if (type == LogV1V3ConfigDefault.class) {
                return (T) new LogV1V3ConfigDefault();
            } else if (type == LogV1V3ConfigJson.class) {
                return (T) new LogV1V3ConfigJson();
            }
            return null;
        }
    };

    public LogV1V3Settings$$Impl(SettingsStorage storage) {
        mStorage = storage;
    }

    @Override
    public LogV1V3Config getLogV1V3Settings() {
        LogV1V3Config result;
        if (mCachedSettings.containsKey("tt_log_v3_double_send_enabled")) {
            result = (LogV1V3Config) mCachedSettings.get("tt_log_v3_double_send_enabled");
        } else {
            if (mStorage.contains("tt_log_v3_double_send_enabled")) {
                String json = mStorage.getString("tt_log_v3_double_send_enabled");
                LogV1V3ConfigJson parser = SettingsParser.parserFor(LogV1V3ConfigJson.class, mInstanceCreator);
                result = parser.parse(json);
            } else {
                LogV1V3ConfigDefault parser = SettingsParser.parserFor(LogV1V3ConfigDefault.class, mInstanceCreator);
                result = parser.parseDefault();
            }
            // A null parse result is not cached, so the next call tries storage or the default
            // again.
            if (result != null) {
                mCachedSettings.put("tt_log_v3_double_send_enabled", result);
            }
        }
        return result;
    }
    
    @Override
    public void updateSettings(SettingsUpdate update) {
        if (update != null) {
            SettingsMonitor settingsMonitor = SettingsMonitor.of(SettingsEnvironment.getContext());
            JSONObject json = update.getJson();
            if (json != null) {
                if (json.has("tt_log_v3_double_send_enabled")) {
                    String value = json.optString("tt_log_v3_double_send_enabled");
                    mStorage.putString("tt_log_v3_double_send_enabled", value);
                    // Without this eviction the getter would keep returning the object parsed from
                    // the old string.
                    mCachedSettings.remove("tt_log_v3_double_send_enabled");
                }
            }
            // Runs for every non-null update, even when the JSON is null or lacks the key, so the
            // version is still reported.
            mStorage.apply();
            settingsMonitor.report("EventConfig_Settings", update.getVersion());
        }
    }
}
