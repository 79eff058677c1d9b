/*
 * Drives the event-sender screen end to end with MMKV shadowed and a local server whose handler
 * returns null for every request. App.onCreate runs before the activity is built. The whole test
 * sits inside try-with-resources so the server is closed afterwards.
 */
package com.calvito.bcywebview.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The event-sender screen: it offers the React Native page link, confirming keeps the typed address and closes the
 * screen, and opening hands the typed link to the app's deep-link dispatch (a web link opens the web screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ApplogActivityTest {

    @Test
    public void confirmKeepsTheAddressAndOpenSendsTheLinkOn() throws Exception {
        App.onCreate(RuntimeEnvironment.getApplication());
        try (LocalServer server = LocalServer.start((path, body) -> null)) {
            ApplogActivity activity = Robolectric.buildActivity(ApplogActivity.class).setup().get();
            EditText link = activity.findViewById(R.id.event_rn_url);
            assertEquals("sslocal://bcy/activity-rn_benminghuajuan?url=https%3A%2F%2Fpromo.example%2Fpromo%2Fbmwjdtz%2F",
                    link.getText().toString());

            // The link points at a page under the address in the ttnet.server system property.
            // That is why the started intent is expected to name the loopback host.
            String page = System.getProperty("ttnet.server") + "/promo/";
            link.setText(page);
            activity.findViewById(R.id.event_rn_open).performClick();
            // Opening completes asynchronously, so the test waits until an activity start is
            // recorded before taking it.
            LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertNotNull(web);
            assertTrue(web.toUri(0), web.toUri(0).contains("127.0.0.1"));

            ((EditText) activity.findViewById(R.id.event_ip)).setText("127.0.0.1:10304");
            // Confirm runs last because it finishes the screen. Before that, it stores the typed
            // address under the event_sender key.
            activity.findViewById(R.id.event_confirm).performClick();
            assertEquals("127.0.0.1:10304", SPHelper.getString(activity, "event_sender", null));
            assertTrue(activity.isFinishing());
        }
    }
}
