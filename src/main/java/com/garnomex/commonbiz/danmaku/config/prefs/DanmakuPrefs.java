package com.garnomex.commonbiz.danmaku.config.prefs;

import android.content.Context;

/**
 * The viewer's own danmaku choices, kept on the device.
 */
public class DanmakuPrefs {
    private static final String PREFS_NAME = "danmaku_prefs";
    private static final String KEY_TRANSPARENCY = "transparency";

    /** The saved transparency (0..1), or defaultValue while none is saved. */
    public static float getTransparency(Context context, float defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getFloat(KEY_TRANSPARENCY, defaultValue);
    }

    public static void setTransparency(Context context, float transparency) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putFloat(KEY_TRANSPARENCY, transparency).apply();
    }
}
