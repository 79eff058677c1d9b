/*
 * Stand-in for the vendor APM service's logger (not served by any registry): writes the line to
 * the device log.
 */
package com.bytedance.services.apm.api;

import android.util.Log;

public class ApmLogger {
    private static final String TAG = "ApmLogger";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
