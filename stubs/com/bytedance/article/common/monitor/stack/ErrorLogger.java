package com.bytedance.article.common.monitor.stack;

import android.util.Log;

/**
 * Stand-in for the vendor error logger (not served by any registry): reports and errors go to the
 * log with the stack where they were raised.
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void report(String message) {
        Log.e(TAG, message, new Throwable());
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }
}
