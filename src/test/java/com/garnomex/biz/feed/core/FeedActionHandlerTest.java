/*
 * Exercises the feed action handler that the feed module's start-up installs into FeedManager's
 * secondary-style slot. Its ban action is checked against a local server for both a success answer
 * and a failure answer, and its page opening is checked to start the gallery. The server handler
 * runs on the server's own thread and records only ban requests. Each test sets the answer the
 * server returns before it makes the call. setUp must initialise the app, storage, the network
 * caller and the feed module, in that order, before the handler can be looked up.
 */
package com.garnomex.biz.feed.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.feed.FeedInitializer;
import com.garnomex.commonbiz.feedcore.FeedManager;
import com.garnomex.commonbiz.feedcore.delegate.FeedNavigator;
import com.garnomex.commonbiz.viewpic.GalleryActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The feed's action handler as the app installs it (the feed module's start-up hands it to the feed core), called
 * the way the feed cards call it: "not interested" on a card bans the item on the server on this machine, and a
 * picture tap opens the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class FeedActionHandlerTest {
    private LocalServer server;
    /**
     * Copy-on-write because the server thread adds entries while the test thread reads them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread writes it and the server thread reads it; each call is
     * preceded by the answer it should get.
     */
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // The app's own start-up requests may reach this server too: only the ban requests count.
            if (path.equals("/apiv2/item/banrec")) {
                // The body is URL-decoded so that assertions can find the item id and type as
                // plain text.
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // the app's start initialises the toast helper
        com.c.a.i.a(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        // Runs after the network caller is set up; the tests then read the installed handler back
        // through FeedManager.
        new FeedInitializer().onCreate(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void banningAnItemReportsTheServersAnswer() throws Exception {
        FeedNavigator navigator = FeedManager.getInstance().getSecondaryStyle();
        assertTrue(navigator instanceof FeedActionHandler);
        final List<String> results = new CopyOnWriteArrayList<>();
        // Records each outcome in the order the callbacks arrive; the list is concurrent because
        // the callbacks may come from another thread.
        FeedNavigator.NavigationCallback callback = new FeedNavigator.NavigationCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        };

        // Status 1 is the success answer, which should reach onSuccess.
        answer = "{\"status\":1,\"data\":\"\"}";
        navigator.openTopicFromList("card_more", null, "7001", "item", callback);
        waitFor(results, 1);
        assertTrue(requests.get(0), requests.get(0).startsWith("/apiv2/item/banrec"));
        assertTrue(requests.get(0), requests.get(0).contains("7001") && requests.get(0).contains("item"));
        assertEquals("success", results.get(0));

        // A non-1 status with a message should reach onFailure, and the message should be shown as
        // a toast.
        answer = "{\"status\":4000,\"message\":\"already banned\",\"data\":null}";
        navigator.openTopicFromList("card_more", null, "7002", "item", callback);
        waitFor(results, 2);
        assertEquals("failure", results.get(1));
        assertEquals("already banned", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAPictureStartsTheGalleryWithIt() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        FeedManager.getInstance().getSecondaryStyle().openPage(feed, "http://127.0.0.1/a.jpg");
        // Robolectric records the started intent on the activity's shadow instead of launching it.
        Intent started = Shadows.shadowOf(feed).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Waits until at least count results have arrived. The assertion repeats that condition, so a
     * wait that ends without it fails with both lists in the message.
     */
    private void waitFor(List<String> results, int count) throws InterruptedException {
        LocalServer.await(() -> results.size() >= count);
        assertTrue("results: " + results + " requests: " + requests, results.size() >= count);
    }
}
