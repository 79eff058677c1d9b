/*
 * Maps bridge method names to their BridgeMethodInfo2 in a ConcurrentHashMap, so threads can
 * register and look up concurrently. Registering an existing name replaces the earlier entry.
 */
package com.bytedance.sdk.bytebridge.base.model;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeMethodRegistry {

    private final Map<String, BridgeMethodInfo2> methods = new ConcurrentHashMap<>();

    public void register(String name, BridgeMethodInfo2 methodInfo) {
        // ConcurrentHashMap throws NullPointerException for a null name or info; it is caught and
        // printed, so that entry is simply not stored.
        try {
            methods.put(name, methodInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BridgeMethodInfo2 get(String name) {
        return methods.get(name);
    }

    /**
     * The returned collection is a live view of the map, so later registrations appear in it.
     */
    public Collection<BridgeMethodInfo2> getAll() {
        return methods.values();
    }

    public boolean contains(String name) {
        return methods.containsKey(name);
    }
}
