/*
 * Reads typed values out of the JSON settings held by MiniAppSettingsHelper by following a path of
 * enum keys. Each getter first calls resolveSettings to reach the object that holds the last key.
 * It then reads that key with the matching JSONObject opt method. A missing path, an empty key
 * list or a value of the wrong type therefore yields the caller's default, or an empty collection
 * for the list and set readers.
 */
package com.bytedance.awemeopen.infra.plugs.settings.service.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于获取配置的工具类
 * 参数形式为枚举列表，枚举名称和配置名称一一对应，最后一个元素对应配置的最内层key
 * 如:
 * 配置文件如下：
 * {
 * "customer" {
 * "feature": {
 * "webViewParam" {
 * "enableWeb": true
 * }
 * }
 * }
 * }
 */
public class SettingsDao {
    private final static String TAG = "SettingsDAO";

    /**
     * Returns the object that directly holds the last key. The first key picks the section
     * MiniAppSettingsHelper returns for that name, and the loop descends through every key except
     * the first and the last. For keys (customer, feature, webViewParam, enableWeb) the result is
     * the webViewParam object. With no keys it returns the whole settings. If the first section is
     * missing, a one-key path falls back to the whole settings, while a longer path gives null.
     */
    private static JSONObject resolveSettings(Context context, Enum... key) {
        if (key.length == 0) {
            return MiniAppSettingsHelper.getSettings();
        }
        JSONObject settings = MiniAppSettingsHelper.getSettings(key[0].toString());

        if (settings == null) {
            if (key.length == 1) {
                return MiniAppSettingsHelper.getSettings();
            }
            return null;
        }

        // If a middle key is absent, optJSONObject returns null. The check at the top of the next
        // pass, or the caller's null check after the last pass, turns that into the default.
        for (int i = 1; i < key.length - 1; i++) {
            if (settings == null) {
                return null;
            }
            settings = settings.optJSONObject(key[i].toString());
        }
        return settings;
    }

    public static String getString(Context context, String defaultValue, Enum... keys) {
        JSONObject settings = resolveSettings(context, keys);
        // The length check covers the empty path: resolveSettings then returns the whole settings,
        // but there is no final key to read.
        if (settings == null || keys.length <= 0) {
            return defaultValue;
        }
        return settings.optString(keys[keys.length - 1].toString(), defaultValue);
    }

    public static boolean getBoolean(Context context, boolean defaultValue, Enum... keys) {
        JSONObject settings = resolveSettings(context, keys);
        if (settings == null || keys.length <= 0) {
            return defaultValue;
        }
        return settings.optBoolean(keys[keys.length - 1].toString(), defaultValue);
    }

    public static long getLong(Context context, long defaultValue, Enum... keys) {
        JSONObject settings = resolveSettings(context, keys);
        if (settings == null || keys.length <= 0) {
            return defaultValue;
        }
        return settings.optLong(keys[keys.length - 1].toString(), defaultValue);
    }

    public static double getDouble(Context context, double defaultValue, Enum... keys) {
        JSONObject settings = resolveSettings(context, keys);
        if (settings == null || keys.length <= 0) {
            return defaultValue;
        }
        return settings.optDouble(keys[keys.length - 1].toString(), defaultValue);
    }

    public static int getInt(Context context, int defaultValue, Enum... keys) {
        JSONObject settings = resolveSettings(context, keys);
        if (settings == null || keys.length <= 0) {
            return defaultValue;
        }
        return settings.optInt(keys[keys.length - 1].toString(), defaultValue);
    }

    /**
     * An absent key or a non-array value gives an empty set. Duplicate strings in the array
     * collapse into one entry, and array order is not kept.
     */
    public static Set<String> getStringSet(Context context, Enum... keys) {
        JSONObject settings = resolveSettings(context, keys);
        if (settings == null || keys.length <= 0) {
            return new HashSet<String>();
        }
        JSONArray jsonArray = settings.optJSONArray(keys[keys.length - 1].toString());
        int length = jsonArray == null ? 0 : jsonArray.length();
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < length; i++) {
            set.add(jsonArray.optString(i));
        }
        return set;
    }

    /**
     * Works like getStringSet but keeps array order and duplicates; the list is sized to the array
     * length up front.
     */
    public static List<String> getStringList(Context context, Enum... keys) {
        JSONObject settings = resolveSettings(context, keys);
        if (settings == null || keys.length <= 0) {
            return new ArrayList<String>();
        }
        JSONArray jsonArray = settings.optJSONArray(keys[keys.length - 1].toString());
        int length = jsonArray == null ? 0 : jsonArray.length();
        List<String> list = new ArrayList<String>(length);
        for (int i = 0; i < length; i++) {
            list.add(jsonArray.optString(i));
        }
        return list;
    }

    /**
     * Hands the whole key path to MiniAppSettingsHelper.getSettingsNonNull instead of walking it
     * through resolveSettings.
     */
    public static JSONObject getSettingsNonNull(Context context, Enum... keys) {
        return MiniAppSettingsHelper.getSettingsNonNull(keys);
    }

    /**
     * 获取全局配置，不建议使用，除非确实需要整个配置文件数据
     */
    @Deprecated
    public static JSONObject getSettings(Context context) {
        return MiniAppSettingsHelper.getSettings();
    }


}
