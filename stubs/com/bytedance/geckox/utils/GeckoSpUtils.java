/* Stand-in for the vendor offline-resource (gecko) SDK utilities (not served by any registry): the SDK's own
   shared preferences file, keyed by name. */
package com.bytedance.geckox.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GeckoSpUtils {
    private static final String FILE = "gecko_sp";
    private static final GeckoSpUtils INSTANCE = new GeckoSpUtils();

    public static GeckoSpUtils get() {
        return INSTANCE;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
