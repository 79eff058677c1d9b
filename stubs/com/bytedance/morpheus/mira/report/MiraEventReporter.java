package com.bytedance.morpheus.mira.report;

import android.util.Log;

/**
 * Stand-in for the vendor plugin loader's event reporter (not served by any registry): events go
 * to the log.
 */
public class MiraEventReporter {

    private static final MiraEventReporter INSTANCE = new MiraEventReporter();

    private final EventLogger eventLogger = new EventLogger();

    public static MiraEventReporter getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public EventLogger getEventLogger() {
        return eventLogger;
    }

    public static class EventLogger {

        public void log(int code, String packageName, int fromVersion, long spanTime, int status, Throwable exception,
                        long traffic) {
            Log.i("MiraEventReporter", code + " " + packageName + " v" + fromVersion + " " + spanTime + "ms", exception);
        }
    }
}
