/* Stand-in for the vendor standard tools' log helper (not served by any registry), under its renamed name:
   lines at or above the set level go to android.util.Log (b debug, c info, e error). */
package com.bytedance.android.standard.tools.g;

import android.util.Log;

public class b {
    private static int level = Log.DEBUG;

    public static void a(int minimumLevel) {
        level = minimumLevel;
    }

    public static void b(String tag, String message) {
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void c(String tag, String message) {
        if (level <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    public static void c(String tag, String message, Throwable throwable) {
        if (level <= Log.INFO) {
            Log.i(tag, message, throwable);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
