/*
 * Checks the in-circle search against a LocalServer that answers every path with status 1 but
 * records and fills only hot-word requests whose body names a circle id. Before building the
 * screen it brings up what the screen relies on, in this order: App, the KV store, Fresco with a
 * native library directory set, and the BCYCaller network stack. The server is kept in a field so
 * tearDown can close it once the test ends, whether it passed or failed.
 */
package com.garnomex.biz.circle.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.R;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYNetConfig;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The search inside a circle as the circle's home opens it (CircleSearchActivity.start with the
 * circle's id and name): the circle's hot words from the server on this machine show in the hot
 * tag area, and cancel closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleSearchActivityTest {
    /**
     * Assigned in the test rather than at construction; tearDown closes it.
     */
    private LocalServer server;
    /**
     * Bodies of hot-word requests that named a circle; copy-on-write because the server handler
     * appends to it from its own thread.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheCirclesHotWords() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Paths other than the circle hot-word call get an empty data object, so the app's
            // other startup requests still see success.
            String data = "{}";
            // The body check leaves out hot-word calls that carry no circle id, so only the
            // circle's own request is recorded.
            if (path.equals("/apiv2/search/gethotwords") && body.contains("circle_id")) {
                bodies.add(body);
                data = "{\"res\":[{\"word\":\"cosplay\",\"type\":\"tag\"}]}";
            }
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        // Gives the application info a real directory for native libraries before Fresco is
        // initialized on the next line.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // The lambda hands each text back unchanged.
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CircleSearchActivity.start(host, "501", "Cos");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        CircleSearchActivity activity = Robolectric.buildActivity(CircleSearchActivity.class, intent).setup().get();
        // Waits until the request reaches the server; the reply still has to reach the screen
        // through the main looper.
        LocalServer.await(() -> !bodies.isEmpty());
        // Fifty rounds of a 20 ms sleep followed by a main-looper idle, about one second in all,
        // let the reply be posted and shown before the checks run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // Exactly one circle hot-word request, so the screen did not ask twice.
        assertEquals(1, bodies.size());
        // The id 501 passed to start appears in the request body.
        assertTrue(bodies.get(0), bodies.get(0).contains("501"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle__search_hot_tag).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle__search_hot_ll).getVisibility());
        // Cancel finishes the page, and isFinishing reports that even though the activity has not
        // been destroyed.
        activity.findViewById(R.id.circle_search_cancel_tv).performClick();
        assertTrue(activity.isFinishing());
    }
}
