/*
 * Service whose start handling is AlvService's, except that START_NOT_STICKY replaces the
 * inherited restart mode whenever f() on the bus-resolved b returns true.
 */
package com.ss.android.push.daemon;

import android.content.Intent;

import com.bytedance.push.alive.AlvService;

public class PushProcessService extends AlvService {
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        boolean enable = com.ss.android.ug.bus.b.b(com.ss.android.pushmanager.a.a_2.b.class).f();
        return enable ? START_NOT_STICKY : result;
    }

}
