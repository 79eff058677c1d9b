/*
 * Writes each message to Android's Log at the matching level and mirrors it to an optional global
 * LogListener; errors also reach a ThrowableListener along with the throwable, which may be null.
 */
package com.ss.android.ml;

import android.util.Log;

public class Logger2 {

    public static LogListener listener;

    public static ThrowableListener throwableListener;

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        if (listener != null) {
            listener.onInfo(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        // Debug messages reach the listener through onInfo, as the interface has no debug hook.
        if (listener != null) {
            listener.onInfo(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable t) {
        // A null throwable selects the two-argument Log call, so no stack trace is printed.
        if (t == null) {
            Log.w(tag, msg);
        } else {
            Log.w(tag, msg, t);
        }
        if (listener != null) {
            // The listener gets only tag and message; the throwable is not passed on for warnings.
            listener.onWarn(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        if (t == null) {
            Log.e(tag, msg);
        } else {
            Log.e(tag, msg, t);
        }
        if (listener != null) {
            listener.onError(tag, msg);
        }
        if (throwableListener != null) {
            throwableListener.onLogError(tag, msg, t);
        }
    }

    public interface LogListener {
        void onInfo(String tag, String msg);
        void onWarn(String tag, String msg);
        void onError(String tag, String msg);
    }

    public interface ThrowableListener {
        void onLogError(String tag, String msg, Throwable t);
    }
}
