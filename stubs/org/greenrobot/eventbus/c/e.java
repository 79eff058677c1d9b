package org.greenrobot.eventbus.c;

/**
 * Stand-in for the subscriber-reference extension of the vendor EventBus fork (not served by any
 * registry; the served EventBus holds subscribers itself): how a subscriber is held. a() gives the
 * subscriber or null once gone, b() drops the hold, c() ends it and unregisters the subscriber.
 */
public interface e {

    Object a();

    void b();

    void c();
}
