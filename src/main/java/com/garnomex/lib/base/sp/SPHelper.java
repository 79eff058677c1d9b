/*
 * Gives static typed get, put, remove and contains access to named key-value stores. Each name is
 * backed by an MMKV instance when one can be opened and migrated, and by the platform
 * SharedPreferences otherwise. Every access path ends in getSharedPreferences(context, name,
 * isMultiProcess), which maps an empty name to the app's default preferences name, returns a
 * cached instance for that name, or builds one through getKvPreferences. On first use of a name,
 * the platform file's entries are imported into MMKV, a per-name flag is set in a separate marker
 * store, and the platform file is cleared; later calls see the flag and skip the import. Most
 * methods first ask PatchProxy and, when it reports isSupported, return its result instead of
 * running their own body.
 */
package com.garnomex.lib.base.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.bytedance.common.utility.Logger;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SPHelper {

    /**
     * MMKV id of the marker store, which holds one boolean per preferences name, set to true once
     * that name has been imported.
     */
    private static final String MIGRATION_KV_ID = "kv_migration_from_sp";
    private static final String TAG = "SPHelper";
    /**
     * Passed to every PatchProxy.proxy call in this class together with a per-method integer; the
     * body of a method runs only when the proxy result is not supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Instances cached by preferences name alone, so whichever isMultiProcess value the first
     * request for a name carried decides the mode for all later requests of that name.
     */
    private static ConcurrentHashMap<String, SharedPreferences> sSharedPreferencesMap = new ConcurrentHashMap<>();
    /**
     * Opened lazily by getMigrationKV; it stays null while opening fails, so the next call tries
     * again.
     */
    private static MMKV sMigrationKV;

    /* ======== Save Getter ======== */

    public static boolean getBoolean(Context context, String preferencesName, String key, boolean defaultValue) {
        // Booleans are handed to the proxy as byte 1 or 0; the other overloads box their
        // primitives the same way.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, preferencesName, key, defaultValue ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 23206);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A cache hit, an MMKV-backed instance or a platform SharedPreferences instance, depending
        // on how the name was first resolved.
        SharedPreferences prefs = getSharedPreferences(context, preferencesName);
        if (prefs != null) {
            try {
                return prefs.getBoolean(key, defaultValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    public static float getFloat(Context context, String preferencesName, String key, float defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, preferencesName, key, Float.valueOf(defaultValue)}, null, changeQuickRedirect, true, 23200);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        SharedPreferences prefs = getSharedPreferences(context, preferencesName);
        if (prefs != null) {
            try {
                return prefs.getFloat(key, defaultValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static int getInt(Context context, String preferencesName, String key, int defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, preferencesName, key, Integer.valueOf(defaultValue)}, null, changeQuickRedirect, true, 23208);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        SharedPreferences prefs = getSharedPreferences(context, preferencesName);
        if (prefs != null) {
            try {
                return prefs.getInt(key, defaultValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static long getLong(Context context, String preferencesName, String key, long defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, preferencesName, key, Long.valueOf(defaultValue)}, null, changeQuickRedirect, true, 23218);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        SharedPreferences prefs = getSharedPreferences(context, preferencesName);
        if (prefs != null) {
            try {
                return prefs.getLong(key, defaultValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static String getString(Context context, String preferencesName, String key, String defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, preferencesName, key, defaultValue}, null, changeQuickRedirect, true, 23223);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        SharedPreferences prefs = getSharedPreferences(context, preferencesName);
        if (prefs != null) {
            try {
                return prefs.getString(key, defaultValue);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Uses App.context() and does not null-check the instance before calling contains.
     */
    public static boolean contains(String preferencesName, String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{preferencesName, key}, null, changeQuickRedirect, true, 23221);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        SharedPreferences prefs = SPHelper.getSharedPreferences(App.context(), preferencesName);
        // The result depends on the backing store: once a name has moved to MMKV, keys are looked
        // up there and no longer in the cleared platform file.
        return prefs.contains(key);
    }

    /* ======== Save Setter ======== */

    public static void putBoolean(Context context, String preferencesName, String key, boolean value) {
        if (!PatchProxy.proxy(new Object[]{context, preferencesName, key, value ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 23214).isSupported) {
            // apply() commits to the cached instance at once; for a platform SharedPreferences the
            // disk write happens asynchronously, so a reader of the same instance sees the value
            // immediately.
            getSharedPreferences(context, preferencesName).edit().putBoolean(key, value).apply();
        }
    }

    public static void putFloat(Context context, String preferencesName, String key, float value) {
        if (!PatchProxy.proxy(new Object[]{context, preferencesName, key, Float.valueOf(value)}, null, changeQuickRedirect, true, 23216).isSupported) {
            getSharedPreferences(context, preferencesName).edit().putFloat(key, value).apply();
        }
    }

    public static void putInt(Context context, String preferencesName, String key, int value) {
        if (!PatchProxy.proxy(new Object[]{context, preferencesName, key, Integer.valueOf(value)}, null, changeQuickRedirect, true, 23189).isSupported) {
            getSharedPreferences(context, preferencesName).edit().putInt(key, value).apply();
        }
    }

    public static void putLong(Context context, String preferencesName, String key, long value) {
        if (!PatchProxy.proxy(new Object[]{context, preferencesName, key, Long.valueOf(value)}, null, changeQuickRedirect, true, 23188).isSupported) {
            getSharedPreferences(context, preferencesName).edit().putLong(key, value).apply();
        }
    }

    public static void putString(Context context, String preferencesName, String key, String value) {
        if (!PatchProxy.proxy(new Object[]{context, preferencesName, key, value}, null, changeQuickRedirect, true, 23204).isSupported) {
            getSharedPreferences(context, preferencesName).edit().putString(key, value).apply();
        }
    }

    public static void remove(Context context, String preferencesName, String key) {
        if (!PatchProxy.proxy(new Object[]{context, preferencesName, key}, null, changeQuickRedirect, true, 23215).isSupported) {
            // Removing a key that is not present leaves the store unchanged.
            getSharedPreferences(context, preferencesName).edit().remove(key).apply();
        }
    }

    /* ---- preferencesName context ---- */

    public static boolean getBoolean(String preferencesName, String key, boolean defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{preferencesName, key, defaultValue ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 23209);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Goes through the named overload, so the same ClassCastException fallback to defaultValue
        // applies.
        return getBoolean(App.context(), preferencesName, key, defaultValue);
    }

    public static float getFloat(String preferencesName, String key, float defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{preferencesName, key, Float.valueOf(defaultValue)}, null, changeQuickRedirect, true, 23205);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        return getFloat(App.context(), preferencesName, key, defaultValue);
    }

    public static int getInt(String preferencesName, String key, int defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{preferencesName, key, Integer.valueOf(defaultValue)}, null, changeQuickRedirect, true, 23230);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return getInt(App.context(), preferencesName, key, defaultValue);
    }

    public static long getLong(String preferencesName, String key, long defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{preferencesName, key, Long.valueOf(defaultValue)}, null, changeQuickRedirect, true, 23231);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return getLong(App.context(), preferencesName, key, defaultValue);
    }

    public static String getString(String preferencesName, String key, String defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{preferencesName, key, defaultValue}, null, changeQuickRedirect, true, 23197);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return getString(App.context(), preferencesName, key, defaultValue);
    }

    public static void putBoolean(String preferencesName, String key, boolean value) {
        if (!PatchProxy.proxy(new Object[]{preferencesName, key, value ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 23195).isSupported) {
            // Each setter proxies once here and then again inside the Context overload it calls.
            putBoolean(App.context(), preferencesName, key, value);
        }
    }

    public static void putFloat(String preferencesName, String key, float value) {
        if (!PatchProxy.proxy(new Object[]{preferencesName, key, Float.valueOf(value)}, null, changeQuickRedirect, true, 23210).isSupported) {
            putFloat(App.context(), preferencesName, key, value);
        }
    }

    public static void putInt(String preferencesName, String key, int value) {
        if (!PatchProxy.proxy(new Object[]{preferencesName, key, Integer.valueOf(value)}, null, changeQuickRedirect, true, 23191).isSupported) {
            putInt(App.context(), preferencesName, key, value);
        }
    }

    public static void putLong(String preferencesName, String key, long value) {
        if (!PatchProxy.proxy(new Object[]{preferencesName, key, Long.valueOf(value)}, null, changeQuickRedirect, true, 23192).isSupported) {
            putLong(App.context(), preferencesName, key, value);
        }
    }

    public static void putString(String preferencesName, String key, String value) {
        if (!PatchProxy.proxy(new Object[]{preferencesName, key, value}, null, changeQuickRedirect, true, 23225).isSupported) {
            putString(App.context(), preferencesName, key, value);
        }
    }

    public static void remove(String preferencesName, String key) {
        if (!PatchProxy.proxy(new Object[]{preferencesName, key}, null, changeQuickRedirect, true, 23213).isSupported) {
            remove(App.context(), preferencesName, key);
        }
    }

    /* ---- Default preferencesName ---- */

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, key, defaultValue ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 23194);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Unlike the named overloads, no ClassCastException is caught here, so a type mismatch
        // that the backing store throws reaches the caller.
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, key, Float.valueOf(defaultValue)}, null, changeQuickRedirect, true, 23232);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, key, Integer.valueOf(defaultValue)}, null, changeQuickRedirect, true, 23222);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, key, Long.valueOf(defaultValue)}, null, changeQuickRedirect, true, 23196);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, key, defaultValue}, null, changeQuickRedirect, true, 23220);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Writes to the same default store that the reads above use.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (!PatchProxy.proxy(new Object[]{context, key, value ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 23217).isSupported) {
            getSharedPreferences(context).edit().putBoolean(key, value).apply();
        }
    }

    public static void putFloat(Context context, String key, float value) {
        if (!PatchProxy.proxy(new Object[]{context, key, Float.valueOf(value)}, null, changeQuickRedirect, true, 23226).isSupported) {
            getSharedPreferences(context).edit().putFloat(key, value).apply();
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (!PatchProxy.proxy(new Object[]{context, key, Integer.valueOf(value)}, null, changeQuickRedirect, true, 23193).isSupported) {
            getSharedPreferences(context).edit().putInt(key, value).apply();
        }
    }

    /** The forms the older push copy calls: the app's default store, as SharedPrefsStore keeps it. */
    public static void putLong(String key, long value) {
        // Delegates straight to SharedPrefsStore without a PatchProxy check, and without passing
        // through this class's cache or migration.
        SharedPrefsStore.putLong2(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return SharedPrefsStore.getLong2(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return SharedPrefsStore.getBoolean2(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return SharedPrefsStore.getInt2(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return SharedPrefsStore.getString3(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPrefsStore.putString2(key, value);
    }

    /**
     * Same default store as putInt above; because the instance is cached, a value written here is
     * visible to getLong(Context, String, long) on the same instance.
     */
    public static void putLong(Context context, String key, long value) {
        if (!PatchProxy.proxy(new Object[]{context, key, Long.valueOf(value)}, null, changeQuickRedirect, true, 23203).isSupported) {
            getSharedPreferences(context).edit().putLong(key, value).apply();
        }
    }

    public static void putString(Context context, String key, String value) {
        if (!PatchProxy.proxy(new Object[]{context, key, value}, null, changeQuickRedirect, true, 23198).isSupported) {
            getSharedPreferences(context).edit().putString(key, value).apply();
        }
    }

    public static void remove(Context context, String key) {
        if (!PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 23201).isSupported) {
            getSharedPreferences(context).edit().remove(key).apply();
        }
    }

    /**
     * Checks the default store through App.context(), without the null check used by the named
     * getters.
     */
    public static boolean contains(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 23228);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        SharedPreferences perfs = SPHelper.getSharedPreferences(App.context());
        return perfs.contains(key);
    }

    /* ======== Get SharedPreferences ======== */

    public static SharedPreferences getSharedPreferences(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23211);
        // Passing null as the name sends the call down the empty-name branch, which picks the
        // default name and forces multi-process mode.
        return proxy.isSupported ? (SharedPreferences) proxy.result : getSharedPreferences(context, null, true);
    }

    public static SharedPreferences getSharedPreferences(Context context, String sharedPreferencesName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, sharedPreferencesName}, null, changeQuickRedirect, true, 23229);
        // Asks for single-process mode, but an empty or null name is still switched to the default
        // name in multi-process mode downstream.
        return proxy.isSupported ? (SharedPreferences) proxy.result : getSharedPreferences(context, sharedPreferencesName, false);
    }

    /**
     * 获取 sharedPreferencesName 的 SharedPreferences
     * 重要：实例按 sharedPreferencesName 缓存，请使用固定的 sharedPreferencesName，不要使用动态的 sharedPreferencesName，例如 userId 或其他可能重复的内容
     *
     * @param isMultiProcess 名称为空时使用默认名称并强制为多进程
     */
    public static SharedPreferences getSharedPreferences(Context context, String sharedPreferencesName, boolean isMultiProcess) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, sharedPreferencesName, isMultiProcess ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 23212);
        if (proxy.isSupported) {
            return (SharedPreferences) proxy.result;
        }

        // TextUtils.isEmpty treats null and "" the same, so either one selects the default file.
        if (TextUtils.isEmpty(sharedPreferencesName)) {
            sharedPreferencesName = getDefaultSharedPreferencesName(context);
            isMultiProcess = true;
        }
        // Cache lookup comes before any MMKV work, so the import runs at most once per name per
        // process, unless it failed and a platform instance was cached instead.
        SharedPreferences sharedPreferences = sSharedPreferencesMap.get(sharedPreferencesName);
        if (sharedPreferences != null) {
            return sharedPreferences;
        }

        // Null when MMKV could not be opened or the import failed; the platform file is then used
        // and cached, and this process does not retry migration for that name.
        SharedPreferences toStore = getKvPreferences(context, sharedPreferencesName, isMultiProcess);
        if (toStore == null) {
            toStore = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        }

        // Example: a call with ("feed", false) caches a single-process instance, and a later call
        // with ("feed", true) returns that same instance.
        sSharedPreferencesMap.put(sharedPreferencesName, toStore);
        return toStore;
    }

    /**
     * Needs both the marker store and the per-name MMKV store; if either is null, it returns null
     * so the caller falls back to the platform file.
     */
    private static SharedPreferences getKvPreferences(Context context, String sharedPreferencesName, boolean isMultiProcess) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, sharedPreferencesName, isMultiProcess ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 23202);
        if (proxy.isSupported) {
            return (SharedPreferences) proxy.result;
        }

        SharedPreferences toStore = null;

        MMKV ment = getMigrationKV();
        MMKV kv = getMigratedKV(sharedPreferencesName, isMultiProcess);

        if (ment != null && kv != null) {
            // This fast path reads the marker without taking the class lock; only names not yet
            // marked go on to the synchronized migration.
            if (ment.getBoolean(sharedPreferencesName, false)) {
                if (Logger.debug()) {
                    Logger.d(TAG, "getKvPreferences " + sharedPreferencesName + " already migrated");
                }
                toStore = kv;
            } else {
                toStore = tryMigrateFromSpToKv(context, ment, kv, sharedPreferencesName, isMultiProcess);
            }
        }

        return toStore;
    }

    /**
     * Static synchronized, so migrations in this process run one at a time on the class lock; the
     * flag is therefore read again inside the lock.
     */
    private static synchronized SharedPreferences tryMigrateFromSpToKv(Context context, MMKV ment, MMKV kv, String sharedPreferencesName, boolean isMultiProcess) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, ment, kv, sharedPreferencesName, isMultiProcess ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 23207);
        if (proxy.isSupported) {
            return (SharedPreferences) proxy.result;
        }

        // Another thread may have finished the same name while this one waited for the lock;
        // returning here prevents importing it a second time.
        if (ment.getBoolean(sharedPreferencesName, false)) {
            if (Logger.debug()) {
                Logger.d(TAG, "tryMigrateFromSpToKv synchronized " + sharedPreferencesName + " already migrated");
            }
            return kv;
        }
        long startTime = System.currentTimeMillis();
        // Reported as 0 unless every step below succeeds, and as 1 after the platform file has
        // been cleared.
        int status = 0;
        String errorMessage = null;

        try {
            SharedPreferences preferences;
            try {
                preferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
                // MMKV copies every entry of the platform file into kv here.
                kv.importFromSharedPreferences(preferences);
            } catch (Throwable e) {
                // the kv store is only dropped when the import itself failed
                kv = null;
                // Rethrown so the outer catch records the message and reports it; the method then
                // returns null and the caller uses the platform file.
                throw e;
            }
            // The flag is set only after a successful import, so a failed import leaves it false
            // and a later process start tries again.
            ment.putBoolean(sharedPreferencesName, true);
            // Cleared only after the flag is written; if setting the flag or clearing throws, kv
            // is still returned, but with status 0.
            preferences.edit().clear().apply();
            status = 1;
        } catch (Throwable e) {
            errorMessage = e.getMessage();
            reachException(e, "SPHelper.tryMigrateFromSpToKv");
        }
        // Wall-clock time covering opening, importing, flagging and clearing, or up to the point
        // of failure.
        long duration = System.currentTimeMillis() - startTime;
        // Called on both success and failure, still inside the lock.
        monitorMigrate(sharedPreferencesName, status, isMultiProcess, duration, errorMessage);

        return kv;
    }

    /**
     * Reports one migration attempt to MonitorUtils under "bcy_preferences_migrate", with status 1
     * on success and 0 on failure.
     */
    private static void monitorMigrate(String name, int status, boolean isMultiProcess, long duration, String errorMessage) {
        if (PatchProxy.proxy(new Object[]{name, Integer.valueOf(status), isMultiProcess ? (byte) 1 : (byte) 0, Long.valueOf(duration), errorMessage}, null, changeQuickRedirect, true, 23190).isSupported) {
            return;
        }

        try {
            JSONObject metric = new JSONObject();
            metric.put("migrate_duration", duration);
            if (isMultiProcess) {
                // The duration is written twice so the two modes can be told apart. Example: 12 ms
                // in multi-process mode gives
                // {"migrate_duration":12,"multi_p_migrate_duration":12}.
                metric.put("multi_p_migrate_duration", duration);
            } else {
                metric.put("single_p_migrate_duration", duration);
            }

            JSONObject category = new JSONObject();
            // On success errorMessage is null, and the platform JSONObject.put removes the mapping
            // for a null value, so no message key is sent.
            category.put("message", errorMessage);
            category.put("multi_process", isMultiProcess);
            category.put("pref_name", name);
            MonitorUtils.monitorStatusAndDuration("bcy_preferences_migrate", status, metric, category);

            if (Logger.debug()) {
                Logger.d(TAG, "monitorMigrate " + name + " " + status + " " + metric + " " + category);
            }
        } catch (Throwable e) {
            // A failed report is only logged, so it never affects the instance returned by the
            // migration.
            reachException(e, "SPHelper.monitorMigrate");
        }
    }

    /**
     * Opens the MMKV store whose id is the preferences name, in the requested process mode; any
     * Throwable is reported and turned into null.
     */
    private static MMKV getMigratedKV(String ID, boolean isMultiProcess) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ID, isMultiProcess ? (byte) 1 : (byte) 0}, null, changeQuickRedirect, true, 23227);
        if (proxy.isSupported) {
            return (MMKV) proxy.result;
        }

        MMKV kv = null;
        try {
            // The mode only matters the first time an id is opened in this process; after that,
            // the same name maps to the cached instance.
            kv = MMKV.mmkvWithID(ID, isMultiProcess ? MMKV.MULTI_PROCESS_MODE : MMKV.SINGLE_PROCESS_MODE);
        } catch (Throwable e) {
            reachException(e, "SPHelper.getMigratedKV");
        }
        return kv;
    }

    private static MMKV getMigrationKV() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23219);
        if (proxy.isSupported) {
            return (MMKV) proxy.result;
        }

        // Not synchronized; concurrent first calls may each call mmkvWithID with the same id.
        if (sMigrationKV == null) {
            try {
                // Always opened in multi-process mode, so the flags are shared by every process of
                // the app.
                sMigrationKV = MMKV.mmkvWithID(MIGRATION_KV_ID, MMKV.MULTI_PROCESS_MODE);
            } catch (Throwable e) {
                reachException(e, "SPHelper.getMigrationKV");
            }
        }
        return sMigrationKV;
    }

    private static String sDefaultPreferencesName;

    /**
     * Resolves the platform's default preferences file name once and keeps it for all later calls.
     */
    private static String getDefaultSharedPreferencesName(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23224);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }

        if (sDefaultPreferencesName == null) {
            // From API 24 on, the platform method supplies the name directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sDefaultPreferencesName = PreferenceManager.getDefaultSharedPreferencesName(context);
            } else {
                // Before API 24 the name is built the same way the platform builds it: for
                // example, package "com.example.app" gives "com.example.app_preferences".
                sDefaultPreferencesName = context.getPackageName() + "_preferences";
            }
        }
        return sDefaultPreferencesName;
    }

    /**
     * Shared error path for the MMKV and monitoring code: it passes the throwable to
     * BcyExceptionMonitor.ensureNotReachHere and also logs it in debug builds.
     */
    private static void reachException(Throwable t, String msg) {
        if (!PatchProxy.proxy(new Object[]{t, msg}, null, changeQuickRedirect, true, 23199).isSupported) {
            BcyExceptionMonitor.ensureNotReachHere(t, msg);
            if (Logger.debug()) Logger.d(TAG, msg, t);
        }
    }
}
