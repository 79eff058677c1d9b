/* Stand-in for the vendor Keva key-value store (not served by any registry): each repo is a SharedPreferences file
   of the same name, opened with the context given to KevaBuilder (else the running application's). */
package com.bytedance.keva;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Keva {
    private static final Map<String, Keva> REPOS = new HashMap<>();
    private final SharedPreferences prefs;

    private Keva(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static Keva getRepo(String name, int mode) {
        synchronized (REPOS) {
            Keva keva = REPOS.get(name);
            if (keva == null) {
                keva = new Keva(context().getSharedPreferences(name, Context.MODE_PRIVATE));
                REPOS.put(name, keva);
            }
            return keva;
        }
    }

    private static Context context() {
        Context context = KevaBuilder.getInstance().getContext();
        if (context != null) {
            return context;
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("KevaBuilder has no context", e);
        }
    }

    public void storeString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void storeInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void storeLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void storeFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void storeBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void storeStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public void erase(String key) {
        prefs.edit().remove(key).apply();
    }
}
