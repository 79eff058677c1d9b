/* Stand-in for the vendor privacy kit's error/debug log under its clear name (not served by any registry): debug
   lines go through the renamed com.bytedance.upc.common.d.d, which writes them to android.util.Log. */
package com.bytedance.upc.common.log;

import android.util.Log;

import com.bytedance.upc.common.d.d;

public final class ErrorReporter {
    public static void debug(String message) {
        d.d(message);
    }

    public static void report(String message) {
        d.d(message);
    }

    public static void report(Throwable throwable) {
        Log.e("upc", "error", throwable);
    }
}
