/*
 * Runs the adolescent-mode article page end to end against a LocalServer stub. setUp starts a
 * handler that records like requests and answers detail requests with one fixed article. It then
 * initialises the app base, the key-value store, Fresco, the network caller and toasts, all before
 * any activity is built. The test launches the page through its static start, replays the captured
 * intent through Robolectric, and pumps the main looper until the title arrives. It then signs in
 * and clicks the bar's like. The likes list is the only state that the handler and the assertions
 * share.
 */
package com.garnomex.biz.item.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.toast.MyToast;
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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The adolescent-mode article page, opened as the item navigator opens an article in adolescent mode (start with
 * type, item id and action source): it loads the article from a local server and shows its title and author (the
 * reader page's own spinner waits for the web content, which the host JVM does not render); the bar's like likes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AdolescentMixWebActivityTest {
    /**
     * Started in setUp and closed in tearDown, so each test method gets a fresh stub.
     */
    private LocalServer server;
    /**
     * Paths of the like requests the handler saw, in arrival order; a copy-on-write list, so
     * appends from the handler and reads from the test don't need locking.
     */
    private final List<String> likes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The checks run in order: like paths first, then anything outside the detail prefix gets
        // null. Every other path gets the article. "/apiv2/item/detail" is a prefix of
        // "/apiv2/item/detailv2", so both forms receive the same article.
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/apiv2/item/like/")) {
                likes.add(path);
                return "{\"status\":1,\"data\":\"\"}";
            }
            if (!path.startsWith("/apiv2/item/detail")) {
                return null;
            }
            return "{\"status\":1,\"data\":{\"item_id\":\"801\",\"type\":\"article\",\"status\":1,\"ctime\":\"1700000000\","
                    + "\"visible_status\":1,\"title\":\"Folding paper cranes\",\"content\":\"<p>Paper and wire</p>\","
                    + "\"properties\":{},\"profile\":{\"uid\":\"9\",\"uname\":\"Tomas\",\"avatar\":\"\",\"followstate\":\"unfollow\"}}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // Has to be set before Fresco.initialize on the following line, which reads this folder
        // while starting up.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // The network caller gets an identity text transform (text -> text) and a default
        // BCYNetConfig, with null as its last argument.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheArticleFromTheServer() throws Exception {
        // A plain Activity acts as the caller, so start can be invoked on it and its shadow
        // reports the intent that start fires.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AdolescentMixWebActivity.start(from, "article", "801", "feed", null, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() drives create, start, resume and visible, so the page begins loading the article
        // here.
        AdolescentMixWebActivity activity = Robolectric.buildActivity(AdolescentMixWebActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.float_title);
        // Polls for up to 20 seconds. Each round sleeps 20 ms of real time so the server can
        // answer, then advances the main looper 20 ms so posted and delayed callbacks run. The
        // loop exits as soon as the title has any text.
        long deadline = System.currentTimeMillis() + 20_000;
        while (title.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("Folding paper cranes", title.getText().toString());
                assertEquals("Tomas", ((TextView) activity.findViewById(R.id.bar_author_name)).getText().toString());
        // Only FAIL is ruled out, rather than DONE being required, for the reason the class
        // comment gives.
        assertNotEquals(ProgressState.FAIL, ((BcyProgress) activity.findViewById(R.id.article_detail_progress)).getState());
        assertFalse(activity.isFinishing());

        // the signed-in reader likes it from the bar: the like goes out and the bar counts one more
        LocalServer.signIn(5);
        // the bar's layout inflates off the main thread
        LocalServer.await(() -> activity.findViewById(R.id.praise_click_container) != null);
        // This click sends the like; the await on the next line then waits for the counter to read
        // "1".
        activity.findViewById(R.id.praise_click_container).performClick();
        LocalServer.await(() -> "1".equals(((TextView) activity.findViewById(R.id.tv_praise)).getText().toString()));
        // The list prints as "[/apiv2/item/like/do]" only when exactly one like request arrived,
        // so a duplicate send or a different like path fails here.
        assertEquals("[/apiv2/item/like/do]", likes.toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_praise)).getText().toString());
    }
}
