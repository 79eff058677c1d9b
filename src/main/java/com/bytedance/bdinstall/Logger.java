package com.bytedance.bdinstall;

import android.util.Log;

/**
 * The install SDK's log: lines go to android.util.Log under one tag.
 */
public final class Logger {
    private static final String TAG = "BDInstall";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
