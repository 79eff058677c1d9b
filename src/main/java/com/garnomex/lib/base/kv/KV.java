/*
 * Stores typed values, lists and Serializable objects in MMKV, with one KV per namespace id kept
 * in a static map and an optional expiry per entry. init must run before defaultKV or withID,
 * because MMKV has to be initialized before any instance is opened. Once expireTime is set, every
 * put first records the current time in milliseconds under the same key in a companion MMKV named
 * id + "time". Every get first calls isExpired, which deletes both the value and its timestamp
 * when the entry is too old. Lists and objects travel as JSON strings through BCYGson. Each method
 * first asks PatchProxy with changeQuickRedirect and its own number, and returns the proxy's
 * result when the call is supported.
 */
package com.garnomex.lib.base.kv;

import android.content.Context;

import com.garnomex.lib.base.utils.BCYGson;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Key-Value implement base on {@link MMKV}. <br/>
 * <li>support timed expired period</li>
 * <li>support name spaces</li>
 *
 */
public class KV extends AbsKV {

    /**
     * Log tag used only by init to report the MMKV root directory.
     */
    private static final String TAG = "BCY.KV";

    /**
     * Suffix appended to the id to name the companion store of write times; for example, id
     * "game_cache" gives "game_cachetime".
     */
    private static final String TIME = "time";

    /**
     * Cache key and stored id for the instance returned by defaultKV; withID("default") reads the
     * same cache slot, so it returns whichever instance was created first under that key.
     */
    private static final String DEFAULT = "default";

    /**
     * Redirect slot consulted at the top of every method through PatchProxy; when the proxy
     * reports a call supported, the method returns its result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set after the first MMKV.initialize so that later init calls do nothing.
     */
    private static boolean sInited = false;

    /**
     * One KV per id, shared by every caller of withID or defaultKV; lookups and inserts run under
     * synchronized (sKVCache) so a missing id is created once.
     */
    private static Map<String, KV> sKVCache = new ConcurrentHashMap<>();

    /**
     * Expiry window in hours; a negative value, including the initial -1, turns off both
     * timestamping and expiry checks.
     */
    private int expireTimeInHour = -1;

    /**
     * Companion store of System.currentTimeMillis() values per key; it is null until expireTime
     * opens it, and expiry stays off while it is null.
     */
    private MMKV mmkvTime;

    private MMKV mmkv;

    private String id;

    /**
     * Private so instances come only from defaultKV or withID and are always registered in
     * sKVCache.
     */
    private KV(MMKV mmkv, String id) {
        this.mmkv = mmkv;
        this.id = id;
    }

    /**
     * init MMKV
     */
    public static void init(Context c) {
        // The trailing number identifies this method to PatchProxy; each method passes its own.
        if (PatchProxy.proxy(new Object[]{c}, null, changeQuickRedirect, true, 22941).isSupported) {
            return;
        }
        if (!sInited) {
            // MMKV must be initialized before any instance is opened, so callers run init before
            // defaultKV or withID.
            String rootDir = MMKV.initialize(c);
            Logger.d(TAG, "init rootDir = " + rootDir);
            sInited = true;
        }
    }

    public static KV defaultKV() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22949);
        if (proxyResult.isSupported) {
            return (KV) proxyResult.result;
        }
        KV result;
        // Get and put are separate map calls, so the lock keeps two threads from each building a
        // KV for the same key.
        synchronized (sKVCache) {
            result = sKVCache.get(DEFAULT);
            if (result == null) {
                // Opened through MMKV.defaultMMKV rather than by id, but cached under DEFAULT like
                // any other instance.
                result = new KV(MMKV.defaultMMKV(2, null), DEFAULT);
                sKVCache.put(DEFAULT, result);
            }
        }
        return result;

    }

    /**
     * get KV instance with the given name space
     * MMKV has a memory cache for mmap instance in same process
     */
    public static KV withID(String id) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{id}, null, changeQuickRedirect, true, 22925);
        if (proxyResult.isSupported) {
            return (KV) proxyResult.result;
        }
        KV result;
        synchronized (sKVCache) {
            result = sKVCache.get(id);
            if (result == null) {
                // A new id opens its own MMKV store, and the KV stays cached here for the life of
                // the process.
                result = new KV(MMKV.mmkvWithID(id), id);
                sKVCache.put(id, result);
            }
        }
        return result;
    }

    /**
     * clear memory cache
     **/
    public static void clearMemoryCache() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22946).isSupported) {
            return;
        }
        // Drops only MMKV's in-memory copies; the KV objects stay in sKVCache and the stored data
        // is untouched.
        for (Map.Entry<String, KV> entry : sKVCache.entrySet()) {
            KV kv = entry.getValue();
            if (kv == null || kv.mmkv == null) {
                continue;
            }

            kv.mmkv.clearMemoryCache();
        }
    }

    @Override
    public MMKV getMmkv() {
        return mmkv;
    }

    @Override
    public void setMmkv(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    /**
     * @param expireTimeInHour expire time in hour, less than 0 means unlimited <p/>
     *                         triggers clearing of expired data asynchronously
     */
    public KV expireTime(int expireTimeInHour) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(expireTimeInHour)}, this, changeQuickRedirect, false, 22928);
        if (proxyResult.isSupported) {
            return (KV) proxyResult.result;
        }
        // The setting lands on the shared cached instance, so it changes expiry for every holder
        // of this id, not only for the caller.
        this.expireTimeInHour = expireTimeInHour;
        // Entries written before this point have no timestamp, read as 0, and are therefore
        // treated as expired on their next read.
        mmkvTime = MMKV.mmkvWithID(id + TIME);
        // The sweep runs on an io thread, so this method returns before expired entries are gone.
        clearExpiredData();
        return this;
    }

    /**
     * action with expire feature auto clear
     */
    @Override
    public boolean put(String key, Integer value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 22938);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The timestamp is written before the value, so a failed encode still leaves a fresh
        // timestamp for the key.
        tryPutCurrentTime(key);
        try {
            // A null Integer fails on unboxing and lands in the catch, so the method returns false
            // instead of throwing.
            return mmkv.encode(key, value.intValue());
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean put(String key, Float value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 22940);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        tryPutCurrentTime(key);
        try {
            return mmkv.encode(key, value.floatValue());
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean put(String key, Double value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 22947);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        tryPutCurrentTime(key);
        try {
            return mmkv.encode(key, value.doubleValue());
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean put(String key, Long value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 22942);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        tryPutCurrentTime(key);
        try {
            return mmkv.encode(key, value.longValue());
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean put(String key, Boolean value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 22933);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        tryPutCurrentTime(key);
        try {
            return mmkv.encode(key, value.booleanValue());
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean put(String key, String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 22943);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        tryPutCurrentTime(key);
        try {
            // Any Throwable from MMKV is swallowed; false is the only failure signal callers get.
            return mmkv.encode(key, value);
        } catch (Throwable e) {
        }
        return false;
    }

    public <T extends Serializable> boolean putList(String key, List<T> list) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, list}, this, changeQuickRedirect, false, 22937);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        tryPutCurrentTime(key);
        try {
            // The whole list is stored as one JSON array string, and getList reads it back element
            // by element.
            String json = BCYGson.get().toJson(list);
            // The result of encode is returned.
            return mmkv.encode(key, json);
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public <T extends Serializable> boolean putObject(String key, T object) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, object}, this, changeQuickRedirect, false, 22951);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        tryPutCurrentTime(key);
        try {
            // Stored as a JSON string in the same form getObject decodes, so the class passed to
            // getObject must fit what Gson wrote here.
            String json = BCYGson.get().toJson(object);
            return mmkv.encode(key, json);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * action with expire feature auto clear
     */
    @Override
    public int getInt(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22948);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // isExpired deletes the entry when it is too old, so a read can remove data; an expired
        // key yields 0, the same as an absent one.
        if (isExpired(key)) {
            return 0;
        }
        try {
            return mmkv.decodeInt(key);
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * action with expire feature auto clear
     */
    public int getInt(String key, int dft) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Integer(dft)}, this, changeQuickRedirect, false, 22931);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // dft is returned both for an expired entry and, through the default passed to decodeInt,
        // for an absent key.
        if (isExpired(key)) {
            return dft;
        }
        try {
            return mmkv.decodeInt(key, dft);
        } catch (Throwable e) {
        }
        return dft;
    }

    /**
     * action with expire feature auto clear
     */
    @Override
    public float getFloat(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22924);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        if (isExpired(key)) {
            return 0;
        }
        try {
            return mmkv.decodeFloat(key);
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * action with expire feature auto clear
     */
    @Override
    public double getDouble(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22939);
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }
        if (isExpired(key)) {
            return 0;
        }
        try {
            return mmkv.decodeDouble(key);
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * action with expire feature auto clear
     */
    @Override
    public long getLong(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22926);
        if (proxyResult.isSupported) {
            return (Long) proxyResult.result;
        }
        if (isExpired(key)) {
            return 0;
        }
        try {
            return mmkv.decodeLong(key);
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * action with expire feature auto clear
     */
    @Override
    public boolean getBool(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22929);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (isExpired(key)) {
            return false;
        }
        try {
            return mmkv.decodeBool(key);
        } catch (Throwable e) {
        }
        return false;
    }

    public boolean getBool(String key, boolean dft) {
        // The boolean is passed to the proxy boxed as a Byte of 1 or 0.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, new Byte(dft ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 22934);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (isExpired(key)) {
            return dft;
        }
        try {
            return mmkv.decodeBool(key, dft);
        } catch (Throwable e) {
        }
        return dft;
    }

    /**
     * action with expire feature auto clear
     */
    @Override
    public String getString(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22944);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Unlike the numeric getters, an expired or failed read gives null rather than 0.
        if (isExpired(key)) {
            return null;
        }
        try {
            return mmkv.decodeString(key);
        } catch (Throwable e) {
        }
        return null;
    }

    public String getString(String key, String defaultValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, defaultValue}, this, changeQuickRedirect, false, 22927);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (isExpired(key)) {
            return defaultValue;
        }
        try {
            return mmkv.decodeString(key, defaultValue);
        } catch (Throwable e) {
        }
        return defaultValue;
    }

    public <T extends Serializable> List<T> getList(Class<T> tClass, String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tClass, key}, this, changeQuickRedirect, false, 22950);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        if (isExpired(key)) {
            return null;
        }
        try {
            // An absent key gives a null string, which makes the parse throw; that case, malformed
            // JSON, and JSON that is not an array all end in the catch and return null.
            String json = mmkv.decodeString(key);
            JsonArray jsonArray =
                    (JsonArray) new JsonParser().parse(json).getAsJsonArray();
            List<T> result = new ArrayList<T>();
            // Each element is converted separately with tClass, so the class argument decides the
            // type of every returned element.
            for (JsonElement jsonElement : jsonArray) {
                result.add(BCYGson.get().fromJson(jsonElement, tClass));
            }
            return result;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public <T extends Serializable> T getObject(Class<T> tClass, String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tClass, key}, this, changeQuickRedirect, false, 22945);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        if (isExpired(key)) {
            return null;
        }
        try {
            String json = mmkv.decodeString(key);

            // Gson returns null for a null string, so an absent key also yields null here.
            return BCYGson.get().fromJson(json, tClass);
        } catch (Throwable e) {
        }
        return null;
    }

    /* private method */

    private void tryPutCurrentTime(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22932).isSupported) {
            return;
        }
        // With no expiry window nothing is timestamped, so enabling expiry later treats these keys
        // as written at time 0.
        if (expireTimeInHour < 0 || mmkvTime == null) {
            return;
        }
        // Locks on this so a timestamp write cannot interleave with the check-and-remove in
        // isExpired on the same KV.
        synchronized (this) {
            try {
                mmkvTime.encode(key, System.currentTimeMillis());
            } catch (Throwable e) {
            }
        }
    }

    private boolean isExpired(String key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 22930);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (expireTimeInHour < 0 || mmkvTime == null) {
            return false;
        }
        // Hours to milliseconds, with 60L forcing long arithmetic: 24 hours gives 24*60*60*1000 =
        // 86,400,000 ms, whereas int arithmetic would overflow above 596 hours.
        long expireTime = expireTimeInHour * 60L * 60 * 1000;
        try {
            synchronized (this) {
                // decodeLong returns 0 for a key with no timestamp, so such a key counts as
                // expired; with expireTime(0), any entry written before the current millisecond is
                // removed.
                if (System.currentTimeMillis() - mmkvTime.decodeLong(key) > expireTime) {
                    // Value and timestamp are removed together so the key does not later look
                    // expired or fresh without its value.
                    mmkv.remove(key);
                    mmkvTime.remove(key);
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    private void clearExpiredData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22936).isSupported) {
            return;
        }
        // No item is ever emitted; the body runs only for the removals made by isExpired.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {

            if (PatchProxy.proxy(new Object[]{emitter}, KV.this, changeQuickRedirect, false, 22935).isSupported) {
                return;
            }
            // Only keys that have a timestamp are visited, so values written while expiry was off
            // are not swept here and go on their next read instead.
            String[] keys = mmkvTime.allKeys();
            if (keys == null) {
                return;
            }
            // Each isExpired call deletes the key if its window has passed; the boolean result is
            // not needed here.
            for (String key : keys) {
                isExpired(key);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }
}
