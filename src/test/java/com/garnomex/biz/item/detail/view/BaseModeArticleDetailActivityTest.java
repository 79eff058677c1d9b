/*
 * Checks the base-mode article page against a stub that answers only detailv2 requests, always
 * with the same article. setUp initialises the app, image and network services. It also registers
 * a CMC module whose map ties ICommentService to a CommentServiceImpl. The test starts the page
 * via ArticleLauncher, replays the intent, and pumps the main looper until the title appears. It
 * then expects the author name, a DONE progress and a page that is still open.
 */
package com.garnomex.biz.item.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.comment.service.CommentServiceImpl;
import com.garnomex.commonbiz.service.detail.ICommentService;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;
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
import java.util.HashMap;
import java.util.Map;

/**
 * The base-mode article page, opened as the item navigator opens an article in base mode (start with item id,
 * type and action source): it loads the article from a local server and shows its title and author.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BaseModeArticleDetailActivityTest {
    /**
     * Started in setUp for each test and closed in tearDown.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Only the detailv2 prefix gets the article; every other path returns null.
            if (!path.startsWith("/apiv2/item/detailv2")) {
                return null;
            }
            return "{\"status\":1,\"data\":{\"item_id\":\"701\",\"type\":\"article\",\"status\":1,\"ctime\":\"1700000000\","
                    + "\"visible_status\":1,\"title\":\"Notes on lantern making\",\"content\":\"<p>Paper and wire</p>\","
                    + "\"properties\":{},\"profile\":{\"uid\":\"9\",\"uname\":\"Ilse\",\"avatar\":\"\"}}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // Must precede Fresco.initialize, which reads this folder during startup.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        // Registered after the network and toast setup and before any activity is built.
        CMC.registerModule(new CmcModule() {
            @Override
            public String launchStage() {
                // A fixed label returned from launchStage.
                return "article-test";
            }

            @Override
            public Map<Class, ICMCService> trackClick() {
                // Each call builds a fresh one-entry map: ICommentService.class mapped to a new
                // CommentServiceImpl.
                Map<Class, ICMCService> services = new HashMap<>();
                services.put(ICommentService.class, new CommentServiceImpl());
                return services;
            }
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheArticleFromTheServer() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The argument order here is item id, then type, unlike the other pages' start methods,
        // which take type first.
        BaseModeArticleDetailActivity.ArticleLauncher.start(from, "701", "article", "feed", null, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        BaseModeArticleDetailActivity activity = Robolectric.buildActivity(BaseModeArticleDetailActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.article_detail_title);
        // Polls for up to 5 seconds, sleeping 20 ms of real time and advancing the main looper 20
        // ms per round, and stops once the title has text.
        long deadline = System.currentTimeMillis() + 5000;
        while (title.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("Notes on lantern making", title.getText().toString());
        // The author name comes from the profile's uname in the stub reply.
        assertEquals("Ilse", ((TextView) activity.findViewById(R.id.article_base_avatar_name)).getText().toString());
        // DONE is required here, not merely anything other than FAIL.
        assertEquals(ProgressState.DONE, ((BcyProgress) activity.findViewById(R.id.article_detail_progress)).getState());
        assertFalse(activity.isFinishing());
    }
}
