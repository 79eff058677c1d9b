package com.bytedance.news.common.service.manager;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor service manager (not served by any registry): finds the
 * implementation of a service interface declared under META-INF/services (java.util.ServiceLoader),
 * keeps the first one found for later calls, and returns null when none is declared.
 */
public class ServiceManager2 {
    private static final ConcurrentHashMap<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            Iterator<T> found = ServiceLoader.load(type, type.getClassLoader()).iterator();
            if (!found.hasNext()) {
                return null;
            }
            SERVICES.putIfAbsent(type, found.next());
            service = SERVICES.get(type);
        }
        return type.cast(service);
    }
}
