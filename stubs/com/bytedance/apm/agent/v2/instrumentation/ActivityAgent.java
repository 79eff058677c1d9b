/*
 * Stand-in for the vendor APM agent's activity instrumentation (not served by any registry).
 * Instrumented activities call onTrace at the start and at the end of their lifecycle methods;
 * this keeps, in memory, how long the last run of each method took. Nothing is sent anywhere.
 */
package com.bytedance.apm.agent.v2.instrumentation;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class ActivityAgent {
    private static final Map<String, Long> startTimes = new HashMap<>();
    private static final Map<String, Long> durations = new HashMap<>();

    public static void onTrace(String className, String methodName, boolean isStart) {
        String key = className + "#" + methodName;
        long now = SystemClock.uptimeMillis();
        synchronized (startTimes) {
            if (isStart) {
                startTimes.put(key, now);
                return;
            }
            Long start = startTimes.remove(key);
            if (start != null) {
                durations.put(key, now - start);
            }
        }
    }
}
