/*
 * Runs BookNovelHelper.doBook against a local server, first to subscribe and then to unsubscribe
 * set 9, with user 42 signed in. The handler records only /api/itemset/ requests with their
 * decoded bodies and answers null, while the callback logs each outcome. Each call is awaited
 * before the next, so the two requests are recorded in order. The test expects exactly two
 * requests, subscribe then unSubscribe, each with item_set_id 9 in a JSON body, and two successes.
 */
package com.calvito.bcywebview.biz.detail.mixweb.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.user.cmc.login.LoginInterceptor;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.pass.PassManager;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subscribing to a novel set as the novel index does (its login checkpoint passed by a signed-in
 * user): the subscribe and unsubscribe requests reach the local server with the set id, and the
 * caller hears of each success.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BookNovelHelperTest {
    /**
     * Assigned in the test and closed in tearDown, so the server stops even when an assertion
     * fails.
     */
    private LocalServer server;
    /**
     * Both lists are filled from the handler or the callback and read by the test thread;
     * copy-on-write lets the reads iterate snapshots.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void subscribesAndUnsubscribesASignedInUser() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.startsWith("/api/itemset/")) {
                requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            // Every path answers null, yet both calls are still expected to report success.
            return null;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // The net caller is initialized with text -> text, which returns its input unchanged, and
        // a default config.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        // Registers the login checkpoint under "login"; signIn(42) then supplies the signed-in
        // user it checks for.
        PassManager.register("login", new LoginInterceptor());
        LocalServer.signIn(42);
        BookNovelHelper.NovelBookSuccess callback = new BookNovelHelper.NovelBookSuccess() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError() {
                results.add("error");
            }
        };

        // true subscribes and false unsubscribes, both for set 9.
        BookNovelHelper.doBook(true, "9", callback);
        // Waiting for the first outcome before the second call keeps requests.get(0) as the
        // subscribe.
        waitFor(1);
        BookNovelHelper.doBook(false, "9", callback);
        waitFor(2);

        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/api/itemset/subscribe ")
                && requests.get(0).contains("\"item_set_id\":\"9\""));
        assertTrue(requests.get(1), requests.get(1).startsWith("/api/itemset/unSubscribe ")
                && requests.get(1).contains("\"item_set_id\":\"9\""));
        assertEquals(List.of("success", "success"), results);
    }

    /**
     * Blocks until the callback has logged at least count outcomes, whether success or error.
     */
    private void waitFor(int count) throws InterruptedException {
        LocalServer.await(() -> results.size() >= count);
    }
}
