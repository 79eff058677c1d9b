/*
 * Answers calls on settings interfaces from one parsed JSON settings object. invoke takes the
 * method's SettingPath, and lookupSetting walks that path and converts the value to the method's
 * generic return type. defaultValue supplies a non-null answer for primitive return types. The
 * JSON is loaded lazily from SharedPrefsStore by refresh and shared by all instances through
 * static fields, with the root guarded by lock. Found values are memoized per Method in
 * methodCache, which refresh empties so that later calls see the new settings.
 */
package com.garnomex.commonbiz.settings;

import android.text.TextUtils;

import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.base.utils.BCYGson;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsInvocationHandler implements InvocationHandler {
    /**
     * PatchProxy.proxy checks this at the top of each method. When its result reports isSupported,
     * that result is returned and the method body is skipped. Each method passes its own fixed id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "g";
    private static final Object lock = new Object();
    /**
     * Holds only found values, because ConcurrentHashMap rejects null. An absent setting is
     * therefore looked up again on every call, while a found one is served from here until the
     * next successful refresh.
     */
    private static ConcurrentHashMap<Method, Object> methodCache = new ConcurrentHashMap<>();

    /**
     * Parsed settings root, null until a refresh succeeds; it is read and written only under lock.
     */
    private static JSONObject cachedSettings;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{proxy, method, args}, this, changeQuickRedirect, false, 20556);
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result;
        }
        Class declaringClass = method.getDeclaringClass();
        // Methods declared by Object, such as toString or hashCode, run reflectively on this
        // handler itself. Any exception is swallowed and null is returned.
        if (declaringClass == Object.class) {
            try {
                return invokeMethod(method, this, args);
            } catch (Throwable e) {
            }
            return null;
        }
        Object value = methodCache.get(method);
        if (value != null) {
            return value;
        }
        try {
            SettingPath settingPath = method.getAnnotation(SettingPath.class);
            if (settingPath != null) {
                // The fallback is null, so a missing path or key yields null and drops to
                // defaultValue below. Any throwable, including the index error from an empty path,
                // is logged and handled the same way.
                value = lookupSetting(settingPath.path(), method.getGenericReturnType(), null);
            }
        } catch (Throwable th) {
            Logger.d(TAG, "get_settings", th);
        }
        if (value != null) {
            methodCache.put(method, value);
            return value;
        }
        // A proxy cannot return null for a primitive return type, so primitives get false, zero,
        // or -1 for int. Other types, such as String or List, get null.
        return defaultValue(method.getReturnType());
    }

    public static boolean refresh() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20558);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // Empty or missing text leaves cachedSettings and methodCache untouched and returns false;
        // malformed JSON does the same after logging.
        String settingsText = SharedPrefsStore.getString4("settings", "settings", null);
        if (!TextUtils.isEmpty(settingsText)) {
            try {
                JSONObject jsonObject = new JSONObject(settingsText);
                synchronized (lock) {
                    cachedSettings = jsonObject;
                }
                // Cleared after the swap, so values cached from the previous settings are dropped
                // and the next invoke re-reads the new object.
                methodCache.clear();
                return true;
            } catch (JSONException e) {
                Logger.d(TAG, "refresh", e);
            }
        }
        return false;
    }

    private static JSONObject getCachedSettings() {
        synchronized (lock) {
            return cachedSettings;
        }
    }

    public static Object lookupSetting(String[] keys, Type type, Object fallback) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{keys, type, fallback}, null, changeQuickRedirect, true, 20553);
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result;
        }
        Object result;
        // While nothing is loaded, every lookup retries refresh once. If that still leaves
        // nothing, the fallback is returned.
        JSONObject cachedSettings = getCachedSettings();
        if (cachedSettings == null) {
            refresh();
            cachedSettings = getCachedSettings();
        }
        if (cachedSettings != null) {
            String key;
            // all keys but the last one name nested objects
            int length = keys.length - 1;
            JSONObject jsonObject = cachedSettings;
            // For the path {"bcy_steam_detail_setting", "reply_hint_text"}, this loop runs once
            // and steps into the outer object. A missing or non-object step leaves null, which
            // yields the fallback. An empty path makes length -1, so keys[length] throws.
            for (int index = 0; index < length; index++) {
                jsonObject = jsonObject.optJSONObject(keys[index]);
                if (jsonObject == null) {
                    break;
                }
            }
            if (jsonObject != null) {
                key = keys[length];
                // Primitive and boxed types are matched by identity against the generic type and
                // read with org.json opt methods. A value that is present but unconvertible gives
                // the opt default (false, 0, 0.0, or -1 for int), not the fallback.
                if (jsonObject.has(key)) {
                    if (Boolean.TYPE != type && Boolean.class != type) {
                        if (Double.TYPE != type && Double.class != type) {
                            if (Float.TYPE != type && Float.class != type) {
                                if (Long.TYPE != type && Long.class != type) {
                                    if (Integer.TYPE != type && Integer.class != type) {
                                        if (String.class == type) {
                                            result = jsonObject.optString(key, null);
                                        } else if (JSONObject.class == type) {
                                            // A value here that is not a JSON object gives the
                                            // fallback.
                                            JSONObject optJSONObject = jsonObject.optJSONObject(key);
                                            if (optJSONObject != null) {
                                                result = optJSONObject;
                                            } else {
                                                result = fallback;
                                            }
                                        } else {
                                            // Any other type, such as List<String> (a
                                            // ParameterizedType, which equals no Class), reads the
                                            // value's text, for example ["a","b"] for a JSON
                                            // array. parseValue then deserializes that text into a
                                            // list of "a" and "b". key is reused to hold the text.
                                            key = jsonObject.optString(key);
                                            result = parseValue(type, key, fallback);
                                        }
                                    } else {
                                        result = jsonObject.optInt(key, -1);
                                    }
                                } else {
                                    result = jsonObject.optLong(key, 0);
                                }
                            } else {
                                result = (float) jsonObject.optDouble(key, 0.0d);
                            }
                        } else {
                            result = jsonObject.optDouble(key, 0.0d);
                        }
                    } else {
                        result = jsonObject.optBoolean(key, false);
                    }
                } else {
                    // The path resolved but its last object lacks the key.
                    result = fallback;
                }
                return result;
            }
        }
        result = fallback;
        return result;
    }

    static Object parseValue(Type type, String json, Object fallback) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{type, json, fallback}, null, changeQuickRedirect, true, 20555);
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result;
        }
        try {
            // Any failure, whether malformed text or a type mismatch, returns the fallback. The
            // stack trace is printed only when Logger.debug() is true.
            return BCYGson.get().fromJson(json, type);
        } catch (Throwable th) {
            if (Logger.debug()) {
                th.printStackTrace();
            }
            return fallback;
        }
    }

    static JSONObject toJsonObject(String json) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 20554);
        if (patchProxyResult.isSupported) {
            return (JSONObject) patchProxyResult.result;
        }
        // Returns null both for null input and for text that is not a JSON object; in the latter
        // case the parse error is printed first.
        JSONObject jsonObject = null;
        if (json != null) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    private Object defaultValue(Class<?> cls) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{cls}, this, changeQuickRedirect, false, 20557);
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result;
        }
        // Uses the same defaults as lookupSetting's opt calls, so an int setting reads -1 whether
        // it is absent or malformed.
        if (Boolean.TYPE == cls || Boolean.class == cls) {
            return Boolean.valueOf(false);
        }
        if (Double.TYPE == cls || Double.class == cls) {
            return Double.valueOf(0.0d);
        }
        if (Float.TYPE == cls || Float.class == cls) {
            return Float.valueOf(0.0f);
        }
        if (Long.TYPE == cls || Long.class == cls) {
            return Long.valueOf(0);
        }
        if (Integer.TYPE == cls || Integer.class == cls) {
            return Integer.valueOf(-1);
        }
        return null;
    }

    /**
     * Reflective call that invoke uses for methods declared by Object.
     */
    private static Object invokeMethod(Method method, Object target, Object[] args) throws IllegalAccessException, InvocationTargetException {
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(110000, "java/lang/reflect/Method", "invoke", method, new Object[]{target, args}, "java.lang.Object", new com.bytedance.helios.statichook.a.b(true, "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;"));
        if (hookResult.a()) {
            return hookResult.b();
        }
        return method.invoke(target, args);
    }
}
