/*
 * Resolves an experiment value from up to four sources in order and returns the first non-null
 * one. The sources are the fetched config's "val" converted by k's JSON converter, the settings
 * provider, a client-side experiment's group for this install, and then the caller's default.
 * While the switch in l is off, only callers passing isAlwaysProd get past the default.
 */
package com.bytedance.dataplatform;

import android.content.SharedPreferences;

import com.bytedance.dataplatform.model.ClientExperiment;
import com.bytedance.dataplatform.model.ExperimentGroup;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Value of one experiment: the fetched config's value for the key, else the app settings' value, else the default.
 */
public class ExperimentManager {

    public static <T> T getExperimentValue(String key, Class<T> cls, Object explicitDefault, Object defaultValue,
                                           boolean defaultOn, boolean isAlwaysProd, boolean reportHit,
                                           ClientExperiment clientExperiment) {
        if (!l.enabled && !isAlwaysProd) {
            return cls.cast(defaultValue);
        }
        JSONObject entry = k.values.optJSONObject(key);
        if (entry != null && entry.has("val") && k.jsonConverter != null) {
            // The stored value is turned into a string first, so {"val": 3} reaches the converter
            // as "3".
            T value = k.jsonConverter.a(String.valueOf(entry.opt("val")), cls);
            if (value != null) {
                return value;
            }
        }
        if (k.settingsProvider != null) {
            T value = k.settingsProvider.a(key, cls, null);
            if (value != null) {
                return value;
            }
        }
        // Also needs the application to be set, since userKey reads SharedPreferences through it.
        if (clientExperiment != null && k.application != null) {
            ExperimentGroup group = clientExperiment.groupOf(userKey());
            if (group != null) {
                return cls.cast(group.value);
            }
        }
        return cls.cast(defaultValue);
    }

    public static <T> T getExperimentValue(String key, Class<T> cls, ClientExperiment<?> clientExperiment) {
        return getExperimentValue(key, cls, null, null, false, false, true, clientExperiment);
    }

    private static String userKey() {
        SharedPreferences prefs = k.prefs();
        String id = prefs.getString("user_key", null);
        // The first call stores a random UUID; later calls read it back, so the same install keeps
        // the same group.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("user_key", id).apply();
        }
        return id;
    }
}
