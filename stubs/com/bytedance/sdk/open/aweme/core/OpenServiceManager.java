// Stand-in for the Douyin open SDK (not served by any registry): its service registry: the services the host registers,
// by their type.
package com.bytedance.sdk.open.aweme.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpenServiceManager {
    private static final OpenServiceManager INSTANCE = new OpenServiceManager();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static OpenServiceManager getInst() {
        return INSTANCE;
    }

    public <T> void registerService(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The registered service of this type; null when the host registered none. */
    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
