/*
 * Stand-in for the vendor APM monitor facade (not served by any registry; the name is the one the
 * callers use). Keeps the service events it is given, and how long each named scene stayed open,
 * in memory, newest last, up to MAX_RECORDS. Nothing is sent anywhere.
 */
package com.bytedance.apm;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class b_2 {
    private static final int MAX_RECORDS = 1000;
    private static final List<Map<String, Object>> records = new ArrayList<>();
    private static final Map<String, Long> sceneStarts = new HashMap<>();

    public static void a(String serviceName, int status, JSONObject category, JSONObject metric, JSONObject extra) {
        record(serviceName, status, category, metric, extra);
    }

    public static void a(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        record(serviceName, null, category, metric, extra);
    }

    public static void a(String serviceName, int status, JSONObject category) {
        record(serviceName, status, category, null, null);
    }

    /** Opens a scene. */
    public static void g(String scene) {
        synchronized (sceneStarts) {
            sceneStarts.put(scene, SystemClock.uptimeMillis());
        }
    }

    /** Closes a scene and records how long it was open. */
    public static void h(String scene) {
        endScene(scene);
    }

    /** Closes a scene and records how long it was open. */
    public static void j(String scene) {
        endScene(scene);
    }

    private static void endScene(String scene) {
        Long start;
        synchronized (sceneStarts) {
            start = sceneStarts.remove(scene);
        }
        if (start != null) {
            long duration = SystemClock.uptimeMillis() - start;
            record(scene, null, null, new JSONObject(Collections.singletonMap("duration", duration)), null);
        }
    }

    /** Drops the records made before the given time (milliseconds since the epoch). */
    static void removeBefore(long time) {
        synchronized (records) {
            Iterator<Map<String, Object>> iterator = records.iterator();
            while (iterator.hasNext()) {
                if ((Long) iterator.next().get("time") < time) {
                    iterator.remove();
                }
            }
        }
    }

    private static void record(String serviceName, Integer status, JSONObject category, JSONObject metric, JSONObject extra) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("service", serviceName);
        entry.put("status", status);
        entry.put("category", category);
        entry.put("metric", metric);
        entry.put("extra", extra);
        entry.put("time", System.currentTimeMillis());
        synchronized (records) {
            records.add(entry);
            if (records.size() > MAX_RECORDS) {
                records.remove(0);
            }
        }
    }
}
