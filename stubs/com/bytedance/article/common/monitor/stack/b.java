package com.bytedance.article.common.monitor.stack;

import android.util.Log;

/**
 * Stand-in for the vendor "should not happen" stack reporter (not served by any registry): each call
 * writes the message and the stack where it was reached (or the given throwable) to the log.
 */
public final class b {

    private static final String TAG = "EnsureNotReached";

    private b() {
    }

    public static void a() {
        Log.w(TAG, "reached", new Throwable());
    }

    public static void a(String message) {
        Log.w(TAG, message, new Throwable());
    }

    public static void a(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void a(Throwable throwable, String message) {
        Log.w(TAG, message, throwable);
    }
}
