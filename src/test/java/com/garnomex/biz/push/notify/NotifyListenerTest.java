package com.garnomex.biz.push.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.biz.user.detail.view.UserDetailActivity;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A tap on a push notification, delivered to NotifyListener with the extras the app's notification puts on it: the
 * push's code picks the screen (a user push opens that user's page; a code no target knows opens the home screen),
 * and the time of the tap is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NotifyListenerTest {

    private Intent tap(String code) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotifyListener.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("from_notification", true).putExtra("notification_image_type", 0)
                .putExtra("msg_from", 1).putExtra("msg_id", 9).putExtra("code", code).putExtra("message_from", 2);
        new NotifyListener().onReceive(app, intent);
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aUserPushOpensThatUsersPage() {
        long before = System.currentTimeMillis();
        Intent started = tap("4#0#7");
        assertEquals(UserDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("key_uid"));
        assertTrue(SharedPrefsStore.getLong2("last_push_click_time", 0) >= before);
    }

    @Test
    public void aCodeNoTargetKnowsOpensTheHomeScreen() {
        Intent started = tap("99#1");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("push", started.getStringExtra(MainActivity.launchSourceKey));
    }
}
