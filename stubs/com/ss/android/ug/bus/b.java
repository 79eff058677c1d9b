/*
 * Stand-in for the growth SDK's service bus under the renamed name its callers use (not served by
 * any registry): b(type) gives the implementation registered for an interface; with none
 * registered, it gives one whose methods return false, 0 or null, so callers run with defaults.
 */
package com.ss.android.ug.bus;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class b {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void a(Class<T> type, T implementation) {
        SERVICES.put(type, implementation);
    }

    @SuppressWarnings("unchecked")
    public static <T> T b(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service != null) {
            return (T) service;
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> defaultOf(method.getReturnType()));
    }

    private static Object defaultOf(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type.isPrimitive() && type != void.class) {
            return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0);
        }
        return null;
    }
}
