/*
 * Service that runs AlvService's start logic unchanged, then returns START_NOT_STICKY when f() on
 * the bus-resolved b is true, otherwise the inherited result.
 */
package com.ss.android.push.daemon;

import android.content.Intent;

import com.bytedance.push.alive.AlvService;

public class PushService extends AlvService {
    public PushService() {
        super();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The super call always runs first, so the base start work happens even when its return
        // value is discarded.
        int result = super.onStartCommand(intent, flags, startId);
        boolean enable = com.ss.android.ug.bus.b.b(com.ss.android.pushmanager.a.a_2.b.class).f();
        return enable ? START_NOT_STICKY : result;
    }
}
