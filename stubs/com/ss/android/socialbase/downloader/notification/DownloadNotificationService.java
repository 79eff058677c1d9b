/* Stand-in for the downloader SDK's download-notification service (not served by any registry): the Service that
   shows the SDK's download notifications. No SDK download posts one here, so it keeps no work of its own: it is
   started and bound like the SDK's, and binds to nothing. */
package com.ss.android.socialbase.downloader.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadNotificationService extends Service {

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
