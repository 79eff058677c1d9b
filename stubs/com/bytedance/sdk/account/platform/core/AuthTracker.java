/* Stand-in for the vendor third-party sign-in SDK (not served by any registry): its sign-in event report. Nothing
   is sent: each result is a log line. */
package com.bytedance.sdk.account.platform.core;

import android.util.Log;

public class AuthTracker {
    private static final String TAG = "AuthTracker";

    public static void init() {
    }

    public static void report(String platform, int step, String errorCode, String errorMessage, boolean success,
                              Object extra) {
        Log.i(TAG, platform + " step=" + step + " success=" + success + " code=" + errorCode + " " + errorMessage);
    }
}
