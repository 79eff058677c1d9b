/* Stand-in for the vendor privacy kit's identifier cache (not served by any registry), under the renamed name the
   callers use: values kept in memory for the process; nothing blocks reading them. */
package com.bytedance.upc.cache.b;

import java.util.concurrent.ConcurrentHashMap;

public class c {
    private static final ConcurrentHashMap<String, String> VALUES = new ConcurrentHashMap<>();

    /** What blocks reading identifiers now; null when nothing does. */
    public static Object a() {
        return null;
    }

    public static String b(String key, String defaultValue) {
        String value = VALUES.get(key);
        return value != null ? value : defaultValue;
    }

    public static void a(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
}
