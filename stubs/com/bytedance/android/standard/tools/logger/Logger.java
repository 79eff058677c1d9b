/* Stand-in for the vendor standard tools' logger (not served by any registry): lines go to android.util.Log. */
package com.bytedance.android.standard.tools.logger;

import android.util.Log;

public class Logger {

    public static boolean isEnabled() {
        return true;
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
