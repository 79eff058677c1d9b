/*
 * Runs the name editor in group mode against a local server whose handler records each request
 * under the group API path and answers each with status 1. One test saves a padded name and checks
 * the trimmed name in two places: the sent data, along with the group id, and the result intent.
 * The other test saves only spaces, then checks for the warning toast, that the screen stays open
 * and that nothing is recorded. The server starts before the app, the toast helper and the network
 * caller are set up, and it closes after each test.
 */
package com.calvito.bcywebview.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The name editor, opened as the group settings screen opens it for the group's name ("name", "fromTeam", "gid"):
 * saving sends the trimmed name with the group id to a server on this machine and hands the name back; a name of
 * only spaces is refused with a hint before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ChangeNickActivityTest {

    private LocalServer server;
    /**
     * Filled by the server handler and read by the test, so a thread-safe list is used; each entry
     * is the path and body joined by one space.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the group's count.
            if (path.startsWith("/apiv2/item/group/")) {
                bodies.add(path + " " + body);
            }
            return "{\"status\":1,\"data\":null}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // The toast helper is initialised so the blank-name warning becomes a toast that
        // ShadowToast can read.
        MyToast.init(app);
        // The identity function is passed as the encryptor, so data this caller encrypts is the
        // plain JSON.
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Intent groupNameIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), ChangeNickActivity.class)
                .putExtra("name", "Old group").putExtra("fromTeam", true).putExtra("gid", "g42");
    }

    @Test
    public void groupNameIsSentAndHandedBack() throws Exception {
        try (ActivityController<ChangeNickActivity> controller = Robolectric.buildActivity(ChangeNickActivity.class, groupNameIntent()).setup()) {
            ChangeNickActivity activity = controller.get();
            EditText input = activity.findViewById(R.id.et_nick);
            assertEquals("Old group", input.getText().toString());
            // In group mode the description row is hidden, which shows the group extras were read.
            assertEquals(View.GONE, activity.findViewById(R.id.rl_desc).getVisibility());

            input.setText("  New group  ");
            activity.findViewById(R.id.tv_save).performClick();
            // The save goes through the server, so the test waits until the screen finishes before
            // reading the result.
            LocalServer.await(() -> activity.isFinishing());
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("New group", shadowOf(activity).getResultIntent().getStringExtra("name"));

            String sent = bodies.get(0);
            assertTrue(sent, sent.startsWith("/apiv2/item/group/modify data="));
            // The body is form data of the shape data=<URL-encoded JSON>; everything after the
            // first '=' is decoded, for example %7B back to '{'.
            String data = URLDecoder.decode(sent.substring(sent.indexOf('=') + 1), "UTF-8");
            // The first test of the run to set up BCYCaller chooses its encryptor (plain or reversed text).
            JSONObject params = new JSONObject(data.startsWith("{") ? data : new StringBuilder(data).reverse().toString());
            assertEquals("New group", params.getString("name"));
            // The group id comes from the "gid" extra and is sent alongside the name.
            assertEquals("g42", params.getString("gid"));
        }
    }

    @Test
    public void nameOfOnlySpacesIsNotSent() throws Exception {
        try (ActivityController<ChangeNickActivity> controller = Robolectric.buildActivity(ChangeNickActivity.class, groupNameIntent()).setup()) {
            ChangeNickActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.et_nick)).setText("   ");
            activity.findViewById(R.id.tv_save).performClick();
            // Nothing signals that a request was not sent, so a fixed 200 ms pause gives any stray
            // request time to reach the server before the list is checked empty.
            Thread.sleep(200);
            // Runs the toast posted on the main looper so its text can be read.
            ShadowLooper.idleMainLooper();
            assertFalse(activity.isFinishing());
            assertEquals(activity.getString(R.string.nickname_blank_warn), ShadowToast.getTextOfLatestToast());
            assertTrue(bodies.isEmpty());
        }
    }
}
