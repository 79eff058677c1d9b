package com.bytedance.mira.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the vendor plugin runtime's event callback registry (not served by any registry).
 * This host installs and loads no plugins, so no event is ever sent to the callbacks.
 */
public class b {

    private static final b INSTANCE = new b();

    private final List<a_2> callbacks = new CopyOnWriteArrayList<>();

    public static b a() {
        return INSTANCE;
    }

    public void a(a_2 callback) {
        callbacks.add(callback);
    }
}
