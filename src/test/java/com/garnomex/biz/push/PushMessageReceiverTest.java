/*
 * Calls PushMessageReceiver.onReceive directly with two actions after App.onCreate, then reads the
 * results from shadows of the system services. The local push extra is a JSON object with an id,
 * title, text and open_url, but only the title is checked on the shown notification. The second
 * intent carries no extra and is checked only for a pending job with
 * LocalPushService.REQUEST_CODE.
 */
package com.garnomex.biz.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garnomex.biz.push.local.LocalPushService;
import com.garnomex.lib.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The local push alarms, delivered as LocalPushService sets them: a due push is shown as a notification with its
 * title, and a due fetch schedules the local push job again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    @Test
    public void aDuePushIsShownAndADueFetchSchedulesTheJob() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        PushMessageReceiver receiver = new PushMessageReceiver();

        receiver.onReceive(app, new Intent(app, PushMessageReceiver.class).setAction("action_local_push")
                .putExtra("local_push_data", "{\"id\":7,\"title\":\"New chapter\",\"text\":\"Chapter 12 is out\",\"open_url\":\"bcyapp://comic/1\"}"));
        // Runs what onReceive queued on the main looper before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must be shown for the one push.
        assertEquals(1, shown.size());
        assertEquals("New chapter", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        receiver.onReceive(app, new Intent(app, PushMessageReceiver.class).setAction("action_schedule_local_push"));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the first pending job is checked, and its id must equal the service's REQUEST_CODE.
        assertEquals(LocalPushService.REQUEST_CODE, jobs.getAllPendingJobs().get(0).getId());
    }
}
