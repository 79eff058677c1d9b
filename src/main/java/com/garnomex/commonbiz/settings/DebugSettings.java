/*
 * Overrides settings values for testing: invoke asks getDebugValue first and falls back to the
 * SettingsInvocationHandler result only when that returns null. Overrides live in the
 * debug_settings store under keys that buildKey derives from a method's @SettingPath.
 * setDebugValue parses a text value by the method's return type and writes it, and getDebugValue
 * reads it back with the matching type. Any error in either direction is logged and treated as no
 * override.
 */
package com.garnomex.commonbiz.settings;

import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * <pre>
 * Debug模式下的Settings，可以生效被修改后的setting，
 * 可用于测试。
 *
 * 可在BcySettings#get方法中获取。
 * </pre>
 */
public class DebugSettings extends SettingsInvocationHandler {
    /**
     * Redirect hook; when PatchProxy reports isSupported, the method returns the redirected result
     * instead.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG2 = "b";

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { proxy, method, args }, this, quickRedirect, false, 20548);
        if (proxyResult.isSupported) {
            return (Object) proxyResult.result;
        }

        Object result = getDebugValue(method);
        // A stored override that reads as null, such as a null string, also falls through to the
        // normal handler.
        if (result == null) {
            result = super.invoke(proxy, method, args);
        }
        return result;
    }

    public static Object getDebugValue(Method method) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { method }, null, quickRedirect, true, 20549);
        if (proxyResult.isSupported) {
            return (Object) proxyResult.result;
        }

        try {
            // Methods without @SettingPath never have overrides.
            SettingPath path = method.getAnnotation(SettingPath.class);
            if (path != null) {
                String key = buildKey(path);
                // Only keys present in the store count; otherwise the typed getters would hand
                // back defaults such as -1 or false as overrides.
                if (SPHelper.contains(SettingsKeys.KEY_DEBUG_SETTINGS, key)) {
                    Class<?> returnType = method.getReturnType();
                    if (boolean.class == returnType || Boolean.class == returnType) {
                        return SPHelper.getBoolean(SettingsKeys.KEY_DEBUG_SETTINGS, key, BcySettings.DEFAULT_VALUE_BOOLEAN);
                    } else if (double.class == returnType || Double.class == returnType) {
                        // Double settings are stored as floats and widened on read, so their
                        // precision is that of a float.
                        return (double) SPHelper.getFloat(SettingsKeys.KEY_DEBUG_SETTINGS, key, BcySettings.DEFAULT_VALUE_DOUBLE);
                    } else if (float.class == returnType || Float.class == returnType) {
                        return SPHelper.getFloat(SettingsKeys.KEY_DEBUG_SETTINGS, key, BcySettings.DEFAULT_VALUE_DOUBLE);
                    } else if (long.class == returnType || Long.class == returnType) {
                        return SPHelper.getLong(SettingsKeys.KEY_DEBUG_SETTINGS, key, BcySettings.DEFAULT_VALUE_LONG);
                    } else if (int.class == returnType || Integer.class == returnType) {
                        return SPHelper.getInt(SettingsKeys.KEY_DEBUG_SETTINGS, key, BcySettings.DEFAULT_VALUE_INTEGER);
                    } else if (String.class == returnType) {
                        return SPHelper.getString(SettingsKeys.KEY_DEBUG_SETTINGS, key, null);
                    } else if (JSONObject.class == returnType) {
                        return toJsonObject(SPHelper.getString(SettingsKeys.KEY_DEBUG_SETTINGS, key, null));
                    } else {
                        // Other types are handed to parseValue as the stored string together with
                        // the generic return type, for example List<String> rather than List.
                        return parseValue(method.getGenericReturnType(), SPHelper.getString(SettingsKeys.KEY_DEBUG_SETTINGS, key, null), null);
                    }
                }
            }
        } catch (Throwable tr) {
            Logger.d(TAG2, "get_debug_settings", tr);
        }
        return null;
    }

    /**
     * Parses value by the return type. Boolean.valueOf maps anything but "true" in any case to
     * false. A bad number, such as "abc" for an int, makes valueOf throw, which is logged and
     * stores nothing.
     */
    public static void setDebugValue(Method method, String value) {
        if (PatchProxy.proxy(new Object[] { method, value }, null, quickRedirect, true, 20547).isSupported) {
            return;
        }
        try {
            SettingPath path = method.getAnnotation(SettingPath.class);
            if (path != null) {
                String key = buildKey(path);
                Class<?> returnType = method.getReturnType();
                if (boolean.class == returnType || Boolean.class == returnType) {
                    SPHelper.putBoolean(SettingsKeys.KEY_DEBUG_SETTINGS, key, Boolean.valueOf(value));
                } else if (double.class == returnType || Double.class == returnType || float.class == returnType || Float.class == returnType) {
                    SPHelper.putFloat(SettingsKeys.KEY_DEBUG_SETTINGS, key, Float.valueOf(value));
                } else if (long.class == returnType || Long.class == returnType) {
                    SPHelper.putLong(SettingsKeys.KEY_DEBUG_SETTINGS, key, Long.valueOf(value));
                } else if (int.class == returnType || Integer.class == returnType) {
                    SPHelper.putInt(SettingsKeys.KEY_DEBUG_SETTINGS, key, Integer.valueOf(value));
                } else {
                    // Strings, JSON objects and all other types are stored as the raw text.
                    SPHelper.putString(SettingsKeys.KEY_DEBUG_SETTINGS, key, value);
                }
            }
        } catch (Throwable tr) {
            Logger.d(TAG2, "set_debug_settings", tr);
        }
    }

    /**
     * Joins the path parts with dots after a "debug_settings:" prefix. For example, path {"a","b"}
     * first builds "debug_settings:a.b." and the trailing dot is then removed, giving
     * "debug_settings:a.b". An empty path leaves no dot, so deleteCharAt(-1) throws.
     */
    public static String buildKey(SettingPath key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { key }, null, quickRedirect, true, 20546);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        StringBuilder keyBuilder = new StringBuilder(SettingsKeys.KEY_DEBUG_SETTINGS + ":");
        for (String part : key.path()) {
            keyBuilder.append(part).append(".");
        }
        keyBuilder.deleteCharAt(keyBuilder.lastIndexOf("."));
        return keyBuilder.toString();
    }
}
