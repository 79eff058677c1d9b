/*
 * Stand-in for the push SDK's keep-alive service base (push services are not rebuilt and no
 * registry serves them): a started service that asks to be restarted after it is killed and that
 * binds to nothing.
 */
package com.bytedance.push.alive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AlvService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
