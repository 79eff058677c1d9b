package com.bytedance.article.common.monitor.log;

import android.util.Log;

/**
 * Stand-in for the vendor monitor's log recorder (not served by any registry): each recorded line
 * goes to the device log.
 */
public final class LogMonitor {

    private LogMonitor() {
    }

    public static void record(String message) {
        Log.i("LogMonitor", message);
    }
}
