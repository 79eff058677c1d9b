/*
 * Stand-in for the vendor crash SDK's runtime parameters (not served by any registry; the name is
 * the vendor's shortened one): keeps the extra values given for crash reports, in memory.
 */
package com.bytedance.crash.runtime;

import java.util.HashMap;
import java.util.Map;

public class d {
    private static final Map<String, Object> params = new HashMap<>();

    public static void a(Map<String, Object> extraInfo) {
        if (extraInfo == null) {
            return;
        }
        synchronized (params) {
            params.putAll(extraInfo);
        }
    }
}
