/*
 * Routes pick-work links through CMC after registering the event module the way the app does, and
 * opens the resulting PickWorkDetailActivity against a LocalServer. The handler records only
 * /apiv2/pick/work/get bodies and replies with the answer field, which each test sets before
 * opening. That lets one setUp serve the picture list, the header with its rule and link, an empty
 * entry and an error. open dispatches the link, checks which screen was started, builds it, then
 * waits for the request and for the reply's UI work.
 */
package com.garnomex.biz.event.pick.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.event.R;
import com.garnomex.biz.event.utils.EventCmcModule;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A pick-work link, routed through the event module as the app registers it, opens the entry's pictures from a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class PickWorkDetailActivityTest {
    private LocalServer server;
    /**
     * Synchronized because the handler adds bodies on the server's thread.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile because the handler reads it on the server's thread after the test thread has set
     * it.
     */
    private volatile String answer;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.startsWith("/apiv2/pick/work/get")) {
                // No other path is recorded, so bodies.get(0) is always the work request.
                return null;
            }
            bodies.add(body);
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // Set before Fresco.initialize, so that it is given a directory that exists on the test
        // machine.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        // The text function passes strings through unchanged, and the config is given version name
        // 5.8.0.
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        CMC.registerModule(new EventCmcModule());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private PickWorkDetailActivity open(String link) throws Exception {
        // A true return means a registered handler accepted the link.
        assertTrue(CMC.dispatchDeepLink(host, Uri.parse(link)));
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(PickWorkDetailActivity.class.getName(), started.getComponent().getClassName());
        PickWorkDetailActivity activity = Robolectric.buildActivity(PickWorkDetailActivity.class, started).setup().get();
        // Waits up to 100 × 50 ms, about 5 s, for the work request to arrive. Leaving the loop
        // early does not fail here; the assertions after it do.
        for (int i = 0; i < 100 && bodies.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // Then sleeps and idles the main looper 20 times, about one second, so UI work posted from
        // the reply gets run.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void theEntrysPicturesAreListed() throws Exception {
        answer = "{\"status\":1,\"data\":{\"id\":7,\"activity_id\":42,\"multi\":["
                + "{\"w\":300,\"h\":400,\"normal\":{\"url\":\"http://127.0.0.1/1.jpg\"}},"
                + "{\"w\":400,\"h\":300,\"origin\":{\"url\":\"http://127.0.0.1/2.jpg\"}}]}}";
        // The id 42 in the link path has to appear in the request body.
        PickWorkDetailActivity activity = open("https://bcy.net/pick/work/42");

        assertTrue(bodies.get(0), bodies.get(0).contains("42"));
        RecyclerView list = activity.findViewById(R.id.pick_work_recycler_view);
        // With neither submit_rule nor link in the answer there is no header row, so two pictures
        // give exactly two items.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(ProgressState.DONE, ((BcyProgress) activity.findViewById(R.id.common_progress)).getState());
    }

    @Test
    public void theSubmitRuleAndLinkHeadTheList() throws Exception {
        answer = "{\"status\":1,\"data\":{\"id\":7,\"activity_id\":42,\"submit_rule\":\"One picture a day\","
                + "\"link\":\"https://bcy.net/item/detail/1\",\"multi\":[{\"w\":300,\"h\":400,\"normal\":{\"url\":\"http://127.0.0.1/1.jpg\"}}]}}";
        PickWorkDetailActivity activity = open("https://bcy.net/pick/work/42");

        RecyclerView list = activity.findViewById(R.id.pick_work_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // One picture plus the header row made by the rule and link gives two items.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView link = list.getChildAt(0).findViewById(R.id.tv_pick_work_link);
        assertEquals("One picture a day", ((TextView) list.getChildAt(0).findViewById(R.id.tv_submit_rule)).getText().toString());
        assertEquals(android.view.View.VISIBLE, link.getVisibility());
        assertEquals("https://bcy.net/item/detail/1", link.getText().toString());
    }

    @Test
    public void anEntryWithoutPicturesShowsTheEmptyRow() throws Exception {
        answer = "{\"status\":1,\"data\":{\"id\":7,\"activity_id\":42,\"multi\":[]}}";
        // The bcyapp scheme with no host routes to the same screen.
        PickWorkDetailActivity activity = open("bcyapp://pick/work/42");

        RecyclerView list = activity.findViewById(R.id.pick_work_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // With an empty multi list the adapter holds a single row whose text is the empty message.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.pick_work_detail_empty), ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void aServerErrorLeavesTheRetryState() throws Exception {
        // A non-1 status with no data is expected to leave the progress view in FAIL.
        answer = "{\"status\":4000,\"message\":\"busy\"}";
        PickWorkDetailActivity activity = open("https://bcy.net/pick/work/42");

        assertEquals(ProgressState.FAIL, ((BcyProgress) activity.findViewById(R.id.common_progress)).getState());
    }

    @Test
    public void aLinkWithoutAPositiveIdOpensNothing() {
        // With "abc" in place of a number, dispatch returns false and no activity is started.
        assertFalse(CMC.dispatchDeepLink(host, Uri.parse("https://bcy.net/pick/work/abc")));
        assertEquals(null, Shadows.shadowOf(host).getNextStartedActivity());
    }
}
