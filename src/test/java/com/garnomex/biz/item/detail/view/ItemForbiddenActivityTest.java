/*
 * Checks the page for a work that can't be shown, in two tests that each start their own stub.
 * Each test initialises the app services, starts the page for item "1001" and replays the intent.
 * The first test serves a collection that has only a previous chapter. It waits for the serial
 * bar, checks its title and that next has no listener, then clicks previous and expects the page
 * to finish. The second test serves a profile and waits for the author bar to show its name.
 */
package com.garnomex.biz.item.detail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.item.R;
import com.garnomex.design.toast.MyToast;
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
import org.robolectric.annotation.Config;

/**
 * The page of a work that can't be shown, opened by id as the item service opens it: it loads the work from the
 * item API on a local server and shows its serial bar; "previous" leaves for the neighbouring chapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class ItemForbiddenActivityTest {
    /**
     * Assigned in each test and closed in tearDown.
     */
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheSerialBarAndGoesToThePreviousChapter() throws Exception {
        // The reply holds a collection with a prev entry but no next, which is why the next button
        // is expected to have no listener.
        server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/apiv2/item/detail")) {
                return null;
            }
            return "{\"status\":1,\"data\":{\"item_id\":\"1001\",\"type\":\"article\",\"collection\":{\"collection_id\":\"55\","
                    + "\"title\":\"Summer serial\",\"prev\":{\"item_id\":\"1000\",\"type\":\"article\",\"visible_status\":1}}}}";
        });
        // The initialisation runs inside each test because it follows starting that test's own
        // stub.
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        // SoLoader reads the app's native library folder, which Robolectric leaves unset.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened by id alone: "1001".
        ItemForbiddenActivity.start(from, "1001");
        Intent intent = shadowOf(from).getNextStartedActivity();
        ItemForbiddenActivity activity = Robolectric.buildActivity(ItemForbiddenActivity.class, intent).setup().get();

        View bar = activity.findViewById(R.id.collection_holder);
        // The bar becomes visible only after the detail reply has been applied.
        LocalServer.await(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("Summer serial", ((TextView) activity.findViewById(R.id.collection_title)).getText().toString());
        // no next chapter: the button does nothing
        assertFalse(activity.findViewById(R.id.next_collection).hasOnClickListeners());

        activity.findViewById(R.id.pre_collection).performClick();
        // Only the finishing is checked; the chapter that opens next is not inspected.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheAuthorOfTheWork() throws Exception {
        // The handler is a single ternary: null outside the detail prefix, otherwise a work whose
        // profile uid "42" matches the work's uid.
        server = LocalServer.start((path, body) -> !path.startsWith("/apiv2/item/detail") ? null
                : "{\"status\":1,\"data\":{\"item_id\":\"1001\",\"type\":\"article\",\"uid\":\"42\","
                + "\"profile\":{\"uid\":\"42\",\"uname\":\"Ann Author\",\"followstate\":\"unfollow\"}}}");
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        KV.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig(), null);
        MyToast.init(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ItemForbiddenActivity.start(from, "1001");
        Intent intent = shadowOf(from).getNextStartedActivity();
        ItemForbiddenActivity activity = Robolectric.buildActivity(ItemForbiddenActivity.class, intent).setup().get();

        // the author bar names the work's author
        LocalServer.await(() -> activity.findViewById(R.id.user_title) != null
                && "Ann Author".contentEquals(((TextView) activity.findViewById(R.id.user_title)).getText()));
        // After the await, the name has already been shown; this repeats it as a plain assertion.
        assertEquals("Ann Author", ((TextView) activity.findViewById(R.id.user_title)).getText().toString());
    }
}
