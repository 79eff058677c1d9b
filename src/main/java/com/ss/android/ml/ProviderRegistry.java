/*
 * Holds one global ValueProvider; resolve returns its value for a key, or null when none is set.
 */
package com.ss.android.ml;

public class ProviderRegistry {
    private static ValueProvider provider;

    public static Object resolve(String key) {
        if (provider != null) {
            return provider.provide(key);
        }
        return null;
    }

    public static void setProvider(ValueProvider p) {
        provider = p;
    }

    public interface ValueProvider {
        Object provide(String key);
    }
}
