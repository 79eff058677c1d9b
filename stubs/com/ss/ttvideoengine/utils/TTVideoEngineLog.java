/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): whether the engine writes its
 * log lines.
 */
package com.ss.ttvideoengine.utils;

public class TTVideoEngineLog {
    private static volatile int enabled;

    public static void turnOn(int on, int logLevel) {
        enabled = on;
    }
}
