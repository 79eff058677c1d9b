/* Stand-in for the vendor privacy kit's identifier cache under a clear name (not served by any registry): passes
   through to the renamed cache (com.bytedance.upc.cache.b.c), values kept in memory; nothing blocks reading them. */
package com.bytedance.upc.cache.store;

import com.bytedance.upc.cache.b.c;

public final class UpcCacheStore {
    public static Object getBlockReason() {
        return c.a();
    }

    public static String getString(String key, String defaultValue) {
        return c.b(key, defaultValue);
    }

    public static void putString(String key, String value) {
        c.a(key, value);
    }
}
