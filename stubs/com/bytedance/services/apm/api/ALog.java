/*
 * Stand-in for the vendor APM service's log line entry (not served by any registry): writes the
 * line to the device log.
 */
package com.bytedance.services.apm.api;

import android.util.Log;

public class ALog {
    private static final String TAG = "ApmALog";

    public static void report(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
