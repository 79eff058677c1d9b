/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): whether the engine writes its
 * log lines, and the host's listener that hears each line.
 */
package com.ss.ttvideoengine.utils;

import android.util.Log;

public class TTVideoEngineLog {
    private static volatile int enabled;
    private static volatile TTVideoEngineLogListener listener;

    public static void turnOn(int on, int logLevel) {
        enabled = on;
    }

    public static void setListener(TTVideoEngineLogListener logListener) {
        listener = logListener;
    }

    /** One line of the engine's log: to android.util.Log while turned on, and to the host's listener. */
    public static void log(String line) {
        if (enabled == 1) {
            Log.d("TTVideoEngine", line);
        }
        TTVideoEngineLogListener logListener = listener;
        if (logListener != null) {
            logListener.consoleLog(line);
        }
    }
}
