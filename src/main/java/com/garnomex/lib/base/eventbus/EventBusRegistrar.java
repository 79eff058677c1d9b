/*
 * Registers three factories with the object returned by g.a(), in this order: view holders,
 * lifecycle owners, then i.
 */
package com.garnomex.lib.base.eventbus;

import org.greenrobot.eventbus.c.g;
import org.greenrobot.eventbus.c.i;

public class EventBusRegistrar {

    public static void registerFactories() {
        g.a().a(new ViewHolderRefFactory());
        g.a().a(new LifecycleRefFactory());
        g.a().a(new i());
    }
}
