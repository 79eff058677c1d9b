/* Stand-in for the vendor privacy kit's in-memory identifier cache under a clear name (not served by any registry):
   passes through to the renamed cache (com.bytedance.upc.cache.b.c); nothing overrides reading it. */
package com.bytedance.upc.cache.memory;

import com.bytedance.upc.cache.b.c;

public final class MemoryCache {
    public static Object getOverride() {
        return c.a();
    }

    public static String get(String key, String defaultValue) {
        return c.b(key, defaultValue);
    }

    public static void put(String key, String value) {
        c.a(key, value);
    }
}
