/* Stand-in for the vendor standard-tools logger (not served by any registry): lines go to android.util.Log. */
package com.bytedance.android.standard.tools.log;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
