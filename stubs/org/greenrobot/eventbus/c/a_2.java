package org.greenrobot.eventbus.c;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the base subscriber reference of the vendor EventBus fork (not served by any
 * registry): c() unregisters the subscriber from the default bus when its owner ends, then b()
 * drops the hold.
 */
public abstract class a_2 implements e {

    @Override
    public void b() {
    }

    @Override
    public void c() {
        Object subscriber = a();
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
        b();
    }
}
