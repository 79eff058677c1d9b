/*
 * Binds an event-bus reference to a LifecycleOwner by observing it from construction. On
 * ON_DESTROY it unregisters itself, calls the base c(), then drops the owner, so a() returns null
 * afterwards.
 */
package com.garnomex.lib.base.eventbus;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class AppLifecycleRef extends org.greenrobot.eventbus.c.a_2 implements
        LifecycleObserver {
    private LifecycleOwner owner;

    AppLifecycleRef(LifecycleOwner owner) {
        this.owner = owner;
        owner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifecycleEvent() {
        owner.getLifecycle().removeObserver(this);
        super.c();
        owner = null;
    }

    @Override
    public Object a() {
        return owner;
    }
}
