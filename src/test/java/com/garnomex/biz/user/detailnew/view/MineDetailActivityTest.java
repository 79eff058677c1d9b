package com.garnomex.biz.user.detailnew.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The signed-in user's own page as the user service opens it (Navigator.start with the uid): with
 * the user's detail from the server on this machine the page stays open, and its first tab, the
 * liked works, lays out its list and asks the server for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MineDetailActivityTest {
    private LocalServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Frames wait for their time as on a device: the page's frame-rate monitor asks for a
        // frame from each frame, which an unpaused choreographer runs at once, forever.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        server.close();
        SessionManager.getInstance().getUserSession().setBcyUid("");
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void opensWithTheLikedWorksTab() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/item/favor/itemlist")) {
                paths.add(path);
            }
            String data = path.equals("/apiv2/user/detail") ? "{\"uid\":\"42\",\"uname\":\"Aya\"}" : "{}";
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        SessionManager.getInstance().getUserSession().setBcyUid("42");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MineDetailActivity.Navigator.start(host, "42");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        MineDetailActivity activity = Robolectric.buildActivity(MineDetailActivity.class, intent).setup().get();
        long deadline = System.currentTimeMillis() + 5000;
        while (paths.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // The pager lays out its pages in a frame, which comes once the clock moves on.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }

        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.user_follow_page_refresh_layout));
        assertTrue("requests: " + paths, !paths.isEmpty());
    }
}
