package org.greenrobot.eventbus.c;

/**
 * Stand-in for the subscriber reference factory of the vendor EventBus fork (not served by any
 * registry): a(subscriber) gives a reference for the subscribers it knows, else null.
 */
public interface f {

    e a(Object subscriber);
}
