/*
 * Stand-in for the vendor crash SDK's "ensure" reporter (not served by any registry; the name is
 * the one the callers use). Failed checks, unexpected paths, messages and caught exceptions are
 * kept in memory, newest last, up to MAX_REPORTS; nothing is sent anywhere. The checks return the
 * condition they were given, so callers can branch on them.
 */
package com.bytedance.crash;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class e_2 {
    private static final int MAX_REPORTS = 500;
    private static final List<Map<String, Object>> reports = new ArrayList<>();

    /** Reports when the condition does not hold. */
    public static boolean a(boolean condition) {
        return a(condition, null, null);
    }

    public static boolean a(boolean condition, String message) {
        return a(condition, message, null);
    }

    public static boolean a(boolean condition, String message, Map<String, String> extraInfo) {
        if (!condition) {
            report("ensure_false", message, extraInfo, new Throwable());
        }
        return condition;
    }

    /** Reports when the condition holds: the path should not have been reached. */
    public static boolean b(boolean condition) {
        return b(condition, null, null);
    }

    public static boolean b(boolean condition, String message) {
        return b(condition, message, null);
    }

    public static boolean b(boolean condition, String message, Map<String, String> extraInfo) {
        if (condition) {
            report("ensure_not_reached", message, extraInfo, new Throwable());
        }
        return condition;
    }

    /** Reports are kept as they come; nothing is buffered for sending. */
    public static void b() {
    }

    public static void a(String message) {
        report("ensure_message", message, null, null);
    }

    public static void a(String message, Map<String, String> extraInfo) {
        report("ensure_message", message, extraInfo, null);
    }

    public static void a(Throwable throwable) {
        report("ensure_exception", null, null, throwable);
    }

    public static void a(Throwable throwable, String message) {
        report("ensure_exception", message, null, throwable);
    }

    public static void a(Throwable throwable, String message, Map<String, String> extraInfo) {
        report("ensure_exception", message, extraInfo, throwable);
    }

    /** Reports when the collection is null or empty. */
    public static boolean a(Collection<?> collection) {
        return a(collection != null && !collection.isEmpty(), "empty collection", null);
    }

    /** Reports when the object is null. */
    public static boolean a(Object object) {
        return a(object != null, "null object", null);
    }

    public static boolean a(Object object, String message) {
        return a(object != null, message, null);
    }

    private static void report(String type, String message, Map<String, String> extraInfo, Throwable throwable) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("type", type);
        entry.put("message", message);
        entry.put("extra", extraInfo);
        entry.put("stack", throwable == null ? null : Log.getStackTraceString(throwable));
        entry.put("time", System.currentTimeMillis());
        synchronized (reports) {
            reports.add(entry);
            if (reports.size() > MAX_REPORTS) {
                reports.remove(0);
            }
        }
    }
}
