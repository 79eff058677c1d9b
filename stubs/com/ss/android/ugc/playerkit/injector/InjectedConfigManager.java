// Stand-in for the player kit (vendor code no registry serves): configs injected by type: the implementation named in
// META-INF/services for the type, else none.
package com.ss.android.ugc.playerkit.injector;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public final class InjectedConfigManager {
    private static final Map<Class<?>, Object> CONFIGS = new ConcurrentHashMap<>();

    private InjectedConfigManager() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getConfig(Class<T> type) {
        Object config = CONFIGS.get(type);
        if (config == null) {
            Iterator<T> found = ServiceLoader.load(type, type.getClassLoader()).iterator();
            if (found.hasNext()) {
                config = found.next();
                CONFIGS.put(type, config);
            }
        }
        return (T) config;
    }
}
