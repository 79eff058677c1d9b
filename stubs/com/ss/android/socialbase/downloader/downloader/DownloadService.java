/* Stand-in for the downloader SDK's download service (not served by any registry): the host-side Service the SDK
   runs its downloads in. Downloads here go through the downloader stand-in's own client, so this Service keeps no
   work of its own: it is started and bound like the SDK's, and binds to nothing. */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
