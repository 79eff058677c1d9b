/* Stand-in for the vendor privacy kit's identifier reporter under its clear name (not served by any registry): the
   same reporter as the renamed com.bytedance.upc.cache.c.g; this hands on to it (nothing is reported). */
package com.bytedance.upc.cache;

import com.bytedance.upc.cache.c.g;

public final class DeviceInfoReporter {
    public static final DeviceInfoReporter INSTANCE = new DeviceInfoReporter();

    public void report(String type, String value) {
        g.a(type, value);
    }
}
