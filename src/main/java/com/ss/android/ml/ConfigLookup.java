/*
 * Looks up a config key, falling back to ProviderRegistry when the map gives null.
 */
package com.ss.android.ml;

import java.util.Map;

public class ConfigLookup {
    public static Object getOrFallback(Map<String, Object> config, String key) {
        Object value = config.get(key);
        if (value == null) {
            value = ProviderRegistry.resolve(key);
        }
        return value;
    }
}
