package com.garnomex.biz.user.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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
import java.util.function.Predicate;

/**
 * Another user's page as the user service opens it (UserDetailActivity.start with the user's id).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UserDetailActivityTest {
    private LocalServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, request) -> {
            // The app's own start-up requests may reach this server too (the signed-in user's own detail among them):
            // only a detail request for the page's id.
            if (path.equals("/apiv2/user/detail") && request.contains("abc")) {
                paths.add(path);
            }
            return path.equals("/apiv2/user/detail") && request.contains("7")
                    ? "{\"status\":1,\"data\":{\"uid\":\"7\",\"uname\":\"Mika\",\"follower\":\"12\",\"following\":\"1\"}}"
                    : "{\"status\":1,\"data\":[]}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void closesWhenTheIdIsNoNumber() throws Exception {
        // An id that is no number is never asked for: the page closes.
        assertTrue(open("abc", Activity::isFinishing).isFinishing());
        assertTrue(paths.isEmpty());
    }

    @Test
    public void aUsersPageOpensAndIdles() throws Exception {
        // The page's frame-rate monitor runs while it scrolls: the main looper still comes to rest.
        UserDetailActivity page = open("7", a -> ((TextView) a.findViewById(R.id.user_name_tv)).getText().length() > 0);
        assertEquals("Mika", ((TextView) page.findViewById(R.id.user_name_tv)).getText().toString());
        page.startFPSMonitor();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        page.stopFPSMonitor();
    }

    private UserDetailActivity open(String uid, Predicate<UserDetailActivity> shown) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserDetailActivity.Companion.start(host, uid);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        LocalServer.await(() -> shown.test(activity));
        return activity;
    }
}
