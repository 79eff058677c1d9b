/*
 * Opens the older user page for id 42 against a local server and checks the fields it fills. setUp
 * starts the server and then initialises App, KV, Fresco and BCYCaller. The handler records and
 * answers a detail request that mentions 42 with a fixed user, and answers every other request
 * with an empty data list. The test starts the page through SmoothPersonActivity.start, builds it
 * from the recorded intent and waits for the name to appear. tearDown closes the server after each
 * test.
 */
package com.garnomex.biz.user.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older user page, started by its own start method with a user's id: it shows the detail the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UserSmoothPersonActivityTest {
    /**
     * Kept so tearDown can close it after each test.
     */
    private LocalServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, request) -> {
            // A request counts as a detail request only when its path is the detail path and its
            // body mentions 42, the id being opened.
            boolean detail = path.equals("/apiv2/user/detail") && request.contains("42");
            if (detail) {
                requests.add(request);
            }
            // Other requests get status 1 with an empty list, so the page's other calls still
            // receive a well-formed answer.
            return detail
                    ? "{\"status\":1,\"data\":{\"uid\":\"42\",\"uname\":\"Rin\",\"follower\":\"35\",\"following\":\"8\","
                    + "\"location\":\"Harbor\",\"followstate\":\"unfollow\"}}"
                    : "{\"status\":1,\"data\":[]}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // Gives the native library directory a real path before Fresco is initialised.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // text -> text passes strings through unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheUserTheServerAnswers() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the page for user 42, with null as the last argument.
        SmoothPersonActivity.start(host, "42", null);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        SmoothPersonActivity page = Robolectric.buildActivity(SmoothPersonActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.person_name_tv);
        // Waits for the server's answer to fill in the name.
        LocalServer.await(() -> name.getText().length() > 0);

        assertEquals("Rin", name.getText().toString());
        // follower 35 fills the fans view, and following 8 fills the care view.
        assertEquals("35", ((TextView) page.findViewById(R.id.person_fans_tv)).getText().toString());
        assertEquals("8", ((TextView) page.findViewById(R.id.person_care_tv)).getText().toString());
        assertEquals("Harbor", ((TextView) page.findViewById(R.id.tv_address)).getText().toString());
        // not followed yet: the follow button shows
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.iv_attention).getVisibility());
        // Confirms that the page requested user 42.
        assertTrue(requests.get(0).contains("42"));
    }
}
