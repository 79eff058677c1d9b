package com.garnomex.biz.push.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garnomex.biz.user.detail.view.UserDetailActivity;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A notification tap as the push SDK's notification starts the app (an intent with the message's open_url and id):
 * the pass-through screen routes the push code to its screen, a user's page here, and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NotifyScreensTest {

    @Test
    public void aNotificationTapOpensThePushedUserAndCloses() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class)
                .putExtra("open_url", "snssdk1250://4#0#7").putExtra("msg_id", "12");
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, tap).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(notify.isFinishing());
        Intent opened = shadowOf(notify).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("key_uid"));
    }
}
