package org.greenrobot.eventbus.c;

/**
 * Stand-in for the fallback reference factory of the vendor EventBus fork (not served by any
 * registry): every subscriber is held weakly.
 */
public class i implements f {

    @Override
    public e a(Object subscriber) {
        return new h(subscriber);
    }
}
