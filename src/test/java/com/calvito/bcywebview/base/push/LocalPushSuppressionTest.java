package com.calvito.bcywebview.base.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calvito.bcywebview.base.push.notify.NotifyListener;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older push copy's local push alarm while the app is in the background: a notification click (as the
 * notification hands it to NotifyListener) holds back local pushes for the rest of that day; a click on an earlier
 * day does not.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPushSuppressionTest {

    @Test
    public void aClickTodayHoldsBackTheLocalPush() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        SPHelper.putLong("last_push_shown_time", 0L);
        Intent push = new Intent(app, PushMessageReceiver.class).setAction("action_local_push")
                .putExtra("local_push_data", "{\"id\":7,\"title\":\"New chapter\",\"text\":\"Chapter 12 is out\",\"open_url\":\"bcyapp://comic/1\"}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // an image type with no jump: the click is still recorded
        new NotifyListener().onReceive(app, new Intent().putExtra("msg_id", 5).putExtra("notification_image_type", 3));
        new PushMessageReceiver().onReceive(app, push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        SPHelper.putLong("last_push_click_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        new PushMessageReceiver().onReceive(app, push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
