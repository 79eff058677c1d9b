package org.greenrobot.eventbus.c;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the reference factory registry of the vendor EventBus fork (not served by any
 * registry): one instance, a(factory) adds a factory.
 */
public final class g {

    private static final g INSTANCE = new g();
    private final List<f> factories = new CopyOnWriteArrayList<>();

    private g() {
    }

    public static g a() {
        return INSTANCE;
    }

    public void a(f factory) {
        factories.add(factory);
    }
}
