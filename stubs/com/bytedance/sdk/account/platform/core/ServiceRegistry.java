/* Stand-in for the vendor third-party sign-in SDK (not served by any registry): the registry of the platforms
   set up for this process, by their type. */
package com.bytedance.sdk.account.platform.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /** The registered platform of this type; null when none is set up. */
    public static <T> T get(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
