package com.ttnet.org.chromium.base;

import android.content.Context;

/**
 * Stand-in for TTNet's copy of the Chromium base utilities (not served by any registry): the application context
 * TTNet was started with.
 */
public class ContextUtils {
    private static volatile Context applicationContext;

    public static void initApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
