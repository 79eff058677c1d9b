/*
 * Reads and writes single primitive and String values in Android SharedPreferences, optionally in
 * a named store. Every public method first passes its arguments to PatchProxy.proxy. When the
 * returned result reports isSupported, the method returns that result or stops, and its own body
 * does not run. Each overload without a store name forwards to the matching overload that takes
 * one, passing an empty name, and the named overloads all obtain their store through getPrefs.
 * Readers catch exceptions and fall back to the caller's default, while writers let exceptions
 * escape.
 */
package com.garnomex.lib.base.sp;

import android.content.SharedPreferences;

import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * description: A helper for saving primitive data in different SharedPreferences
 */
public class SharedPrefsStore {
    /**
     * Passed unchanged as the redirect argument to every PatchProxy.proxy call in this class;
     * nothing in the class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean contains3(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 23182);
        if (result.isSupported) {
            // A supported result must hold a Boolean: any other type makes this cast throw
            // ClassCastException, and a null makes the unboxing throw NullPointerException.
            return (Boolean) result.result;
        }
        return contains2("", key);
    }

    public static boolean contains2(String spName,String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{spName, key}, null, changeQuickRedirect, true, 23179);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // Any exception from loading or querying the store is printed and reported as false,
            // so callers cannot tell a failure from an absent key.
            return getPrefs(spName).contains(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getString3(String key, String defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defValue}, null, changeQuickRedirect, true, 23170);
        if (result.isSupported) {
            return (String) result.result;
        }
        return getString4("", key, defValue);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds another type, and the catch
     * turns that into defValue. For example, after putInt3(name, "k", 5), getString4(name, "k",
     * "x") returns "x".
     */
    public static String getString4(String spName,String key, String defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{spName, key, defValue}, null, changeQuickRedirect, true,
                23177);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            return getPrefs(spName).getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static long getLong2(String key, long defValue) {
        // The primitive default is boxed into a Long only to fit the Object array; the fallback
        // paths below use the unboxed defValue.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Long(defValue)}, null, changeQuickRedirect,
                true, 23185);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return getLong3("", key, defValue);
    }

    public static long getLong3(String spName, String key, long defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{spName, key, new Long(defValue)}, null,
                changeQuickRedirect, true, 23186);
        if (result.isSupported) {
            return (Long) result.result;
        }
        try {
            return getPrefs(spName).getLong(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static float getFloat2(String key, float defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Float(defValue)}, null, changeQuickRedirect,
                true, 23166);
        if (result.isSupported) {
            return (Float) result.result;
        }
        return getFloat3("",key,defValue);
    }

    /**
     * A missing key, a value stored under another type, or a failing store all yield defValue
     * here.
     */
    public static float getFloat3(String spName,String key, float defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{spName, key, new Float(defValue)}, null,
                changeQuickRedirect, true, 23180);
        if (result.isSupported) {
            return (Float) result.result;
        }
        try {
            return getPrefs(spName).getFloat(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        // Booleans cross PatchProxy as a Byte, 1 for true and 0 for false; putBoolean2 and
        // putBoolean3 encode them the same way.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(defValue ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 23175);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return getBoolean3("", key, defValue);
    }

    public static boolean getBoolean3(String spName, String key, boolean defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{spName, key, new Byte(defValue ? (byte) 1 : (byte) 0)},
                null, changeQuickRedirect, true, 23183);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            return getPrefs(spName).getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static int getInt2(String key, int defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(defValue)}, null, changeQuickRedirect,
                true, 23178);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return getInt3("",key,defValue);
    }

    public static int getInt3(String spName,String key, int defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{spName, key, new Integer(defValue)}, null,
                changeQuickRedirect, true, 23187);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        try {
            return getPrefs(spName).getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public static void putString2(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, 23172).isSupported) {
            return;
        }
         putString3("",key,value);
    }

    public static void putString3(String spName,String key, String value) {
        if (PatchProxy.proxy(new Object[]{spName, key, value}, null, changeQuickRedirect, true, 23181).isSupported) {
            return;
        }
        // apply() updates the in-memory store at once and writes to disk in the background, so an
        // immediate read sees the new value even before the file is saved. This path has no catch,
        // so a failure in getPrefs or the editor reaches the caller.
        getPrefs(spName).edit().putString(key, value).apply();
    }

    public static void putLong2(String key, long value) {
        if (PatchProxy.proxy(new Object[]{key, new Long(value)}, null, changeQuickRedirect, true, 23165).isSupported) {
            return;
        }
         putLong3("", key, value);
    }

    public static void putLong3(String spName,String key, long value) {
        if (PatchProxy.proxy(new Object[]{spName, key, new Long(value)}, null, changeQuickRedirect, true,
                23169).isSupported) {
            return;
        }
        getPrefs(spName).edit().putLong(key, value).apply();
    }

    public static void putBoolean2(String key, boolean value) {
        if (PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                23173).isSupported) {
            return;
        }
         putBoolean3("",key,value);
    }

    /**
     * Each key keeps the type of its last write, so a boolean stored here and read back with
     * getInt3 hits the type check and returns the int default.
     */
    public static void putBoolean3 (String spName,String key, boolean value) {
        if (PatchProxy.proxy(new Object[]{spName, key, new Byte(value ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 23176).isSupported) {
            return;
        }
        getPrefs(spName).edit().putBoolean(key, value).apply();
    }

    public static void putInt2(String key, int value) {
        if (PatchProxy.proxy(new Object[]{key, new Integer(value)}, null, changeQuickRedirect, true,
                23167).isSupported) {
            return;
        }
         putInt3("", key, value);
    }

    public static void putInt3(String spName,String key, int value) {
        if (PatchProxy.proxy(new Object[]{spName, key, new Integer(value)}, null, changeQuickRedirect, true,
                23168).isSupported) {
            return;
        }
        getPrefs(spName).edit().putInt(key, value).apply();
    }

    public static void putFloat2(String key, float value) {
        if (PatchProxy.proxy(new Object[]{key, new Float(value)}, null, changeQuickRedirect, true, 23174).isSupported) {
            return;
        }
         putFloat3("", key, value);
    }

    /**
     * Every put opens its own editor and applies it alone, so writing several keys this way
     * schedules one apply per key rather than a single batch.
     */
    public static void putFloat3(String spName,String key, float value) {
        if (PatchProxy.proxy(new Object[]{spName, key, new Float(value)}, null, changeQuickRedirect, true,
                23184).isSupported) {
            return;
        }
        getPrefs(spName).edit().putFloat(key, value).apply();
    }

    /**
     * Every reader and writer obtains its store here, from SPHelper with the context returned by
     * App.context(). A change to how stores are resolved therefore affects all of them.
     */
    private static SharedPreferences getPrefs(String spName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{spName}, null, changeQuickRedirect, true, 23171);
        if (result.isSupported) {
            return (SharedPreferences) result.result;
        }
        return SPHelper.getSharedPreferences(App.context(), spName, true);
    }
}
