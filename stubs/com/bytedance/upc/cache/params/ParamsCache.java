/* Stand-in for the vendor privacy kit's identifier reporter under a clear name (not served by any registry): passes
   through to the renamed reporter (com.bytedance.upc.cache.c.g); nothing is reported. */
package com.bytedance.upc.cache.params;

import com.bytedance.upc.cache.c.g;

public final class ParamsCache {
    public static void put(String type, String value) {
        g.a(type, value);
    }
}
