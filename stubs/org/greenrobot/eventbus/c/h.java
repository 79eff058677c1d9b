package org.greenrobot.eventbus.c;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the weak subscriber reference of the vendor EventBus fork (not served by any
 * registry): holds the subscriber weakly.
 */
public class h extends a_2 {

    private WeakReference<Object> ref;

    public h(Object subscriber) {
        ref = new WeakReference<>(subscriber);
    }

    @Override
    public Object a() {
        return ref == null ? null : ref.get();
    }

    @Override
    public void b() {
        ref = null;
    }
}
