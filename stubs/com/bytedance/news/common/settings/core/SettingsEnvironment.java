package com.bytedance.news.common.settings.core;

import android.content.Context;

/**
 * Stand-in for the vendor settings library (not served by any registry): holds the
 * application context that the settings classes work in, set once when the app starts them.
 */
public class SettingsEnvironment {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        SettingsEnvironment.context = context;
    }
}
