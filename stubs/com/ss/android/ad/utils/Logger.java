/*
 * Stand-in for the ad SDK's common helpers (not served by any registry): the ad preload's log lines, to logcat.
 */
package com.ss.android.ad.utils;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
