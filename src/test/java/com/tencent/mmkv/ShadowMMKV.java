/*
 * A Robolectric shadow for MMKV that keeps every store's values in a Java map. mmkvWithID and
 * defaultMMKV hand out one MMKV per id from a static map, so asking again for the same id returns
 * the same object and its values. Each MMKV object has its own shadow instance, and the encode,
 * decode, allKeys and remove methods all work on that shadow's map. The @Resetter clears the id
 * map between tests, so each test starts with empty stores.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test-only: MMKV's store is native code that the host JVM cannot load, so under Robolectric each store
 * keeps its values in memory (per id, for the test's process), with the members KV uses.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    /**
     * Keyed by store id; the static map keeps stores across calls within a test until reset runs.
     */
    private static final Map<String, MMKV> STORES = new ConcurrentHashMap<>();
    /**
     * Values of one store, keyed by name, with the boxed type they were last encoded with.
     */
    private final Map<String, Object> values = new HashMap<>();

    @Implementation
    protected static String initialize(Context context) {
        // Only builds a path under the app's files directory; nothing is created on disk.
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static MMKV mmkvWithID(String id) {
        // Builds the MMKV through its long-taking constructor with a handle of size + 1, so the
        // first store gets 1 and the second gets 2; the shadow methods never read that handle.
        return STORES.computeIfAbsent(id, key -> ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, (long) STORES.size() + 1)));
    }

    @Implementation
    protected static MMKV defaultMMKV(int mode, String cryptKey) {
        // Mode and key are ignored; the default store is simply the one with id "mmkv.default".
        return mmkvWithID("mmkv.default");
    }

    @Resetter
    public static void reset() {
        STORES.clear();
    }

    /**
     * A missing key returns the caller's default.
     */
    private Object get(String key, Object dft) {
        Object value = values.get(key);
        return value == null ? dft : value;
    }

    /**
     * Every encode overwrites the key whatever type it held before and always reports success.
     */
    @Implementation protected boolean encode(String key, boolean value) { values.put(key, value); return true; }
    @Implementation protected boolean encode(String key, int value) { values.put(key, value); return true; }
    @Implementation protected boolean encode(String key, long value) { values.put(key, value); return true; }
    @Implementation protected boolean encode(String key, float value) { values.put(key, value); return true; }
    @Implementation protected boolean encode(String key, double value) { values.put(key, value); return true; }
    @Implementation protected boolean encode(String key, String value) { values.put(key, value); return true; }
    /**
     * Each decode casts the stored value to its own type, so a key must be read with the type it
     * was written with; an int read with decodeLong throws ClassCastException.
     */
    @Implementation protected boolean decodeBool(String key) { return (Boolean) get(key, false); }
    @Implementation protected boolean decodeBool(String key, boolean dft) { return (Boolean) get(key, dft); }
    @Implementation protected int decodeInt(String key) { return (Integer) get(key, 0); }
    @Implementation protected int decodeInt(String key, int dft) { return (Integer) get(key, dft); }
    @Implementation protected long decodeLong(String key) { return (Long) get(key, 0L); }
    @Implementation protected float decodeFloat(String key) { return (Float) get(key, 0f); }
    @Implementation protected double decodeDouble(String key) { return (Double) get(key, 0d); }
    @Implementation protected String decodeString(String key) { return (String) get(key, null); }
    @Implementation protected String decodeString(String key, String dft) { return (String) get(key, dft); }
    /**
     * A no-op, since this shadow keeps values only in memory.
     */
    @Implementation protected void clearMemoryCache() { }

    @Implementation
    protected String[] allKeys() {
        // Keys come out in HashMap order, which is not the order they were written.
        return values.keySet().toArray(new String[0]);
    }

    @Implementation
    protected SharedPreferences.Editor remove(String key) {
        // Returns null instead of an editor, so callers cannot chain further calls on the result.
        values.remove(key);
        return null;
    }
}
