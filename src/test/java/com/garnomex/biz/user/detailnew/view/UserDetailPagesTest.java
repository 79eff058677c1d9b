package com.garnomex.biz.user.detailnew.view;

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
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Another user's page, started as the user service starts it, shows the header that the detail answer
 * of a server on this machine describes, and its lists open under a header that names them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UserDetailPagesTest {
    private LocalServer server;
    private final List<String> detailRequests = new CopyOnWriteArrayList<>();
    private volatile String detail;

    @Before
    public void setUp() throws Exception {
        // The pages' frame-rate monitor asks for a frame from each frame: frames wait for their time.
        ShadowChoreographer.setPaused(true);
        server = LocalServer.start((path, request) -> {
            // The app's own start-up requests may reach this server too: only the page's detail.
            if (!path.equals("/apiv2/user/detail")) {
                return "{\"status\":1,\"data\":[]}";
            }
            detailRequests.add(request);
            return "{\"status\":1,\"data\":" + detail + "}";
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
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void anotherUsersPageShowsTheirDetailAndFollowState() throws Exception {
        detail = "{\"uid\":\"7\",\"uname\":\"Mika\",\"followstate\":\"havefollow\",\"follower\":\"12\",\"following\":\"1\",\"is_blocked\":0}";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewUserDetailActivity.Companion.launch(host, "7");
        Activity page = open(host, NewUserDetailActivity.class);

        assertEquals("Mika", text(page, R.id.user_name_tv));
        assertEquals("12", text(page, R.id.fans_num_tv));
        assertEquals(page.getString(R.string.followed), text(page, R.id.user_follow_tv));
        // The started app may ask for the signed-in user's own detail too: the page asked for user 7's.
        assertTrue(detailRequests.toString(), detailRequests.stream().anyMatch(r -> r.contains("7")));
        // the lists of their posts and likes open with a header that names the list
        waitFor(() -> page.findViewById(R.id.feed_header_title) != null);
        assertTrue(text(page, R.id.feed_header_title).contains(page.getString(R.string.user_post)));
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T open(Activity host, Class<T> type) throws InterruptedException {
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> !text(page, R.id.user_name_tv).isEmpty());
        return page;
    }

    private static void waitFor(BooleanSupplier shown) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // Frames come in their time: a pending frame holds the main looper's other messages.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
