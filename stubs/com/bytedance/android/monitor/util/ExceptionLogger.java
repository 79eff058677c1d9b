/*
 * Stand-in for the vendor hybrid-container monitor's exception logger (not served by any
 * registry): writes the exception to the device log.
 */
package com.bytedance.android.monitor.util;

import android.util.Log;

public class ExceptionLogger {
    private static final String TAG = "MonitorException";

    public static void log(Throwable throwable) {
        Log.e(TAG, "monitor task failed", throwable);
    }
}
