/*
 * Routes log messages at five levels under the tag "AppLog" to a swappable LogDelegate, which by
 * default is an inner delegate that writes through ALogService. Each single-argument method passes
 * a null throwable to its two-argument form. That form reads the current delegate and uses
 * android.util.Log when none is set.
 */
package com.ss.android.common.util;

import android.util.Log;

public class AppLog2 {

    private static final String TAG = "AppLog";

    /**
     * Volatile so a delegate set on one thread is seen by logging calls on other threads; null is
     * allowed and selects the android.util.Log path.
     */
    private static volatile LogDelegate delegate = new AlogLogDelegate();

    /**
     * Replaces the delegate for all later calls in the process; passing null makes every level log
     * straight to android.util.Log.
     */
    public static void setDelegate(LogDelegate delegate) {
        AppLog2.delegate = delegate;
    }

    public static void verbose(final String message) {
        verbose(message, null);
    }

    public static void debug(final String message) {
        debug(message, null);
    }

    public static void info(final String message) {
        info(message, null);
    }

    public static void warn(final String message) {
        warn(message, null);
    }

    public static void error(final String message) {
        error(message, null);
    }

    public static void verbose(final String message, Throwable t) {
        // The field is read once into a local so the null check and the call see the same delegate
        // even if setDelegate runs at the same time on another thread; the other levels follow the
        // same pattern.
        LogDelegate delegate = AppLog2.delegate;
        if (delegate != null) {
            delegate.verbose(message, t);
        } else {
            Log.v(TAG, message, t);
        }
    }

    public static void debug(final String message, Throwable t) {
        LogDelegate delegate = AppLog2.delegate;
        if (delegate != null) {
            delegate.debug(message, t);
        } else {
            Log.d(TAG, message, t);
        }
    }

    public static void info(final String message, Throwable t) {
        LogDelegate delegate = AppLog2.delegate;
        if (delegate != null) {
            delegate.info(message, t);
        } else {
            Log.i(TAG, message, t);
        }
    }

    public static void warn(final String message, Throwable t) {
        LogDelegate delegate = AppLog2.delegate;
        if (delegate != null) {
            delegate.warn(message, t);
        } else {
            Log.w(TAG, message, t);
        }
    }

    public static void error(final String message, Throwable t) {
        LogDelegate delegate = AppLog2.delegate;
        if (delegate != null) {
            delegate.error(message, t);
        } else {
            Log.e(TAG, message, t);
        }
    }

    /**
     * Sends each level to ALogService. If that call throws any Throwable, such as a linkage error,
     * it logs the same message with android.util.Log instead.
     */
    private static class AlogLogDelegate implements LogDelegate {

        @Override
        public void verbose(final String message, Throwable t) {
            try {
                // Only the message goes to ALogService here and in debug and info, so t is printed
                // only on the fallback path; warn and error pass t through.
                com.ss.alog.middleware.ALogService.verbose(TAG, message);
            } catch (Throwable t1) {
                Log.v(TAG, message, t);
            }
        }

        @Override
        public void debug(final String message, Throwable t) {
            try {
                com.ss.alog.middleware.ALogService.debug(TAG, message);
            } catch (Throwable t1) {
                Log.d(TAG, message, t);
            }
        }

        @Override
        public void info(final String message, Throwable t) {
            try {
                com.ss.alog.middleware.ALogService.info(TAG, message);
            } catch (Throwable t1) {
                Log.i(TAG, message, t);
            }
        }

        @Override
        public void warn(final String message, Throwable t) {
            try {
                com.ss.alog.middleware.ALogService.warn(TAG, message, t);
            } catch (Throwable t1) {
                Log.w(TAG, message, t);
            }
        }

        @Override
        public void error(final String message, Throwable t) {
            try {
                com.ss.alog.middleware.ALogService.error(TAG, message, t);
            } catch (Throwable t1) {
                Log.e(TAG, message, t);
            }
        }
    }
}
