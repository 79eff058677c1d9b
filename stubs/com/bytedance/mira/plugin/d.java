package com.bytedance.mira.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor plugin runtime's plugin list (not served by any registry). This host
 * installs no plugins, so the list stays empty.
 */
public class d {

    private static final d INSTANCE = new d();

    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();

    public static d a() {
        return INSTANCE;
    }

    public Plugin a(String packageName) {
        return packageName == null ? null : plugins.get(packageName);
    }

    public List<Plugin> e() {
        return new ArrayList<>(plugins.values());
    }
}
