package com.calvito.bcywebview.base.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.garnomex.lib.base.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The older push handler as the push SDK calls it: the message JSON it is handed is shown as a notification, and a
 * payload that does not parse is dropped without escaping.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

    @Test
    public void aPushedMessageIsShownAndABadOneIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        MessageHandler handler = new MessageHandler();

        handler.a(app, 1, "{\"id\":9,\"title\":\"New reply\",\"text\":\"Someone replied\",\"open_url\":\"bcyapp://comic/1\"}", 2, null);
        handler.a(app, 1, "{not json", 2, null);
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New reply", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
