/*
 * Wraps android.util.Log behind static verbose, info, debug, warn and error methods, each with and
 * without a Throwable. Every public method forwards to print with its PriorityLevel, passing null
 * when no Throwable is given, and print picks the matching Log call. Output depends on logEnabled:
 * with it declared false, print reaches no Log call. Each method first offers its call to
 * PatchProxy with a distinct id and returns early when the result is supported.
 */
package com.calvito.bcywebview.utils.log;

import android.util.Log;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Final, so no assignment can turn it on at run time; the if in print unboxes it.
     */
    public static final Boolean logEnabled = false;

    /**
     * One constant per Log severity, named after the Log method that print calls for it: v, i, d,
     * w, e.
     */
    enum PriorityLevel {
        v
        , i
        , d
        , w
        , e;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * The two-argument overloads pass a null throwable, which makes print use the Log overload
     * that takes only tag and message.
     */
    public static void verbose(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 2143).isSupported) {
            return;
        }
        print(PriorityLevel.v, tag, message, null);
    }

    public static void info(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 2151).isSupported) {
            return;
        }
        print(PriorityLevel.i, tag, message, null);
    }

    public static void debug(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 2152).isSupported) {
            return;
        }
        print(PriorityLevel.d, tag, message, null);
    }

    public static void warn(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 2145).isSupported) {
            return;
        }
        print(PriorityLevel.w, tag, message, null);
    }

    public static void error(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true, 2146).isSupported) {
            return;
        }
        print(PriorityLevel.e, tag, message, null);
    }

    /**
     * The three-argument overloads pass the throwable through; a null throwable here gives the
     * same output as the two-argument form.
     */
    public static void verbose(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable}, null, changeQuickRedirect, true, 2147).isSupported) {
            return;
        }
        print(PriorityLevel.v, tag, message, throwable);
    }

    public static void info(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable}, null, changeQuickRedirect, true, 2149).isSupported) {
            return;
        }
        print(PriorityLevel.i, tag, message, throwable);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable}, null, changeQuickRedirect, true, 2150).isSupported) {
            return;
        }
        print(PriorityLevel.d, tag, message, throwable);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable}, null, changeQuickRedirect, true, 2144).isSupported) {
            return;
        }
        print(PriorityLevel.w, tag, message, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable}, null, changeQuickRedirect, true, 2153).isSupported) {
            return;
        }
        print(PriorityLevel.e, tag, message, throwable);
    }

    private static void print(PriorityLevel priorityLevel, String tag, String message, Throwable throwable) {
        // Like every method here, it returns at once when the proxy reports the call as supported,
        // so none of the logging below runs.
        if (PatchProxy.proxy(new Object[]{priorityLevel, tag, message, throwable}, null, changeQuickRedirect, true, 2148).isSupported) {
            return;
        }
        if (logEnabled) {
            // Switching on a null priorityLevel would throw NullPointerException, but every caller
            // in this class passes one of the enum constants.
            switch (priorityLevel) {
                case v:
                    // Each case repeats this check so a null throwable never reaches the
                    // three-argument Log call.
                    if (throwable == null) {
                        Log.v(tag, message);
                    } else {
                        Log.v(tag, message, throwable);
                    }
                    break;
                case i:
                    if (throwable == null) {
                        Log.i(tag, message);
                    } else {
                        Log.i(tag, message, throwable);
                    }
                    break;
                case d:
                    if (throwable == null) {
                        Log.d(tag, message);
                    } else {
                        Log.d(tag, message, throwable);
                    }
                    break;
                case w:
                    if (throwable == null) {
                        Log.w(tag, message);
                    } else {
                        Log.w(tag, message, throwable);
                    }
                    break;
                case e:
                    if (throwable == null) {
                        Log.e(tag, message);
                    } else {
                        Log.e(tag, message, throwable);
                    }
                    break;
                // All five constants have their own case, so this branch is not reached with the
                // current enum.
                default:
                    break;
            }
        }
    }
}
