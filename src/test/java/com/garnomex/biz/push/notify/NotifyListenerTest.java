package com.garnomex.biz.push.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.stage.main.MainActivity;
import com.garnomex.biz.item.detail.view.NoteDetailActivity;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A tap on a push notification, delivered to NotifyListener with the extras the app's notification puts on it: the
 * push's code picks the screen (an item push asks the server for the item's type and opens that detail; a code no
 * target knows opens the home screen),
 * and the time of the tap is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class NotifyListenerTest {
    private LocalServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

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
    public void anItemPushAsksTheServerForTheTypeAndOpensTheItem() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/apiv2/item/getItemType")) {
                return null;
            }
            return "{\"status\":1,\"data\":{\"item_id\":\"8\",\"type\":\"note\"}}";
        });
        long before = System.currentTimeMillis();

        // the detail opens (with the home screen under it when the app is not in front)
        Intent detail = null;
        for (Intent started = tap("0#0#8"); detail == null && System.currentTimeMillis() < before + 10_000;
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (started != null && NoteDetailActivity.class.getName().equals(started.getComponent().getClassName())) {
                detail = started;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("the item's detail opens", detail);
        assertEquals("8", detail.getStringExtra("item_id"));
        assertEquals("9", detail.getStringExtra("rule_id"));
        assertTrue(detail.getBooleanExtra("from_push", false));
        assertTrue(SharedPrefsStore.getLong2("last_push_click_time", 0) >= before);
    }

    @Test
    public void aCodeNoTargetKnowsOpensTheHomeScreen() {
        Intent started = tap("99#1");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("push", started.getStringExtra(MainActivity.launchSourceKey));
    }
}
