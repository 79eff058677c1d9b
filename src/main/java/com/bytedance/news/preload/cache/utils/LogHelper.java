package com.bytedance.news.preload.cache.utils;

import android.util.Log;

/**
 * The preload cache's debug log: lines at or above the set level go to android.util.Log.
 */
public final class LogHelper {
    private static int logLevel = Log.INFO;

    private LogHelper() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
