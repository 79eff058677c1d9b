// Stand-in for the vendor web-socket push channel (not served by any registry): the service that
// the channel runs in the app's process. Plain stand-in: it binds to nothing and does no work
// when started.
package com.bytedance.common.wschannel.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WsClientService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
