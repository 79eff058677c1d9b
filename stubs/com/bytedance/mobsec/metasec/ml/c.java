// Stand-in for the vendor device-security SDK (not served by any registry): its entry point. A device
// service, so a plain one: one reporter per app id, kept in memory; start-up only records the configuration.
package com.bytedance.mobsec.metasec.ml;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class c {
    private static final Map<String, b> REPORTERS = new HashMap<>();
    private static a_2 config;

    public static synchronized void a(Context context, a_2 startConfig) {
        config = startConfig;
    }

    public static synchronized b a(String appId) {
        b reporter = REPORTERS.get(appId);
        if (reporter == null) {
            reporter = new b();
            REPORTERS.put(appId, reporter);
        }
        return reporter;
    }
}
