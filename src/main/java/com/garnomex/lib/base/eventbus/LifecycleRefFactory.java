/*
 * Wraps any LifecycleOwner in an AppLifecycleRef, which starts observing it immediately; any other
 * object, including null, gives null.
 */
package com.garnomex.lib.base.eventbus;

import androidx.lifecycle.LifecycleOwner;

import org.greenrobot.eventbus.c.e;
import org.greenrobot.eventbus.c.f;

public class LifecycleRefFactory implements f {
    @Override
    public e a(Object object) {
        if (object instanceof LifecycleOwner) {
            return new AppLifecycleRef((LifecycleOwner) object);
        }
        return null;
    }
}
