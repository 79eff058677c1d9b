/*
 * Drives the collection sort screen under Robolectric against a local server that answers two
 * collection paths. It checks the rows the screen draws, the list request it sends, and the order
 * request its finish button sends. setUp registers each served path in `served`. The server lambda
 * records the URL-decoded body of each served request in `bodies` and answers with either the
 * fixed text or the current `worksAnswer`. Each test opens the screen through its start method and
 * waits with waitFor before looking at views; a test that needs another list answer replaces
 * `worksAnswer` before opening, because the lambda reads it at request time.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.collection.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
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

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The sort page, opened as the collection detail's sort menu opens it, lists the works and sends their order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CollectionSortActivityTest {

    private LocalServer server;
    /**
     * Written from the server's thread and read from the test thread, hence the concurrent map; it
     * is keyed by path, so a second request to the same path overwrites the first body.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    /**
     * Two notes with ids 11 then 12; the sort request is later checked for these ids in this
     * order.
     */
    private String worksAnswer = "{\"status\":1,\"data\":{\"items\":["
            + "{\"since\":\"s1\",\"item_detail\":{\"item_id\":\"11\",\"type\":\"note\",\"plain\":\"First sketch\"}},"
            + "{\"since\":\"s2\",\"item_detail\":{\"item_id\":\"12\",\"type\":\"note\",\"plain\":\"Second sketch\"}}]}}";

    /**
     * Maps a path to its fixed answer, or to null meaning "answer with worksAnswer"; for paths
     * absent here the lambda returns null and records no body.
     */
    private final Map<String, String> served = new HashMap<>();

    private void serve(String path, String fixedAnswer) {
        served.put(path, fixedAnswer);
    }

    @Before
    public void setUp() throws Exception {
        // Null here makes the list path follow worksAnswer, so a test can change the list answer
        // without touching the server.
        serve("/apiv2/collection/collectionItemList", null);
        serve("/apiv2/collection/collectionItemSort", "{\"status\":1,\"data\":null}");
        server = LocalServer.start((path, body) -> {
            if (!served.containsKey(path)) {
                return null;
            }
            String fixedAnswer = served.get(path);
            String answer = fixedAnswer != null ? fixedAnswer : worksAnswer;
            // Only served paths reach this line, so a missing key means the screen never called
            // that path.
            bodies.put(path, URLDecoder.decode(body, "UTF-8"));
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // Points native library lookup at a writable temp directory before Fresco initializes.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls up to 100 times at 50 ms (about 5 s) for the path's body, then runs the main looper 20
     * times with 50 ms pauses (about 1 s more) so the answer reaches the views. It does not fail
     * on timeout; the test's own assertions catch a request that never came.
     */
    private void waitFor(String path) throws Exception {
        for (int i = 0; i < 100 && !bodies.containsKey(path); i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private CollectionSortActivity openFor(String collectionId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CollectionSortActivity.start(host, collectionId);
        // start only records the intent on the host, and the screen is then built from that intent
        // so it gets the extras a real launch would carry.
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        CollectionSortActivity activity = Robolectric.buildActivity(CollectionSortActivity.class, started).setup().get();
        waitFor("/apiv2/collection/collectionItemList");
        return activity;
    }

    @Test
    public void listsTheWorksAndSendsTheirOrder() throws Exception {
        CollectionSortActivity activity = openFor("7");

        SmartRefreshRecycleView refresh = activity.findViewById(R.id.refresh_view);
        RecyclerView list = refresh.getRecycleView();
        // Measuring and laying out the list creates its child rows; without this step, getChildAt
        // has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("First sketch", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertTrue(bodies.get("/apiv2/collection/collectionItemList").contains("\"collection_id\":\"7\""));

        activity.findViewById(R.id.base_action_bar_finish).performClick();
        waitFor("/apiv2/collection/collectionItemSort");
        // (?s) lets the dot cross line breaks, and the pattern needs "11" before "12", so the
        // order sent must match the list order; the body itself is the failure message.
        assertTrue(bodies.get("/apiv2/collection/collectionItemSort"), bodies.get("/apiv2/collection/collectionItemSort").matches("(?s).*\"11\".*\"12\".*"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheRetryStateAndSendsNoOrder() throws Exception {
        worksAnswer = "{\"status\":4000,\"message\":\"busy\",\"data\":null}";
        CollectionSortActivity activity = openFor("7");

        BcyProgress progress = activity.findViewById(R.id.common_progress);
        assertEquals(ProgressState.FAIL, progress.getState());
        activity.findViewById(R.id.base_action_bar_finish).performClick();
        // A negative check: only these 300 ms of waiting separate a late sort request from a
        // passing test.
        Thread.sleep(300);
        assertFalse(bodies.containsKey("/apiv2/collection/collectionItemSort"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAnswerWithoutItemsEndsTheLoading() throws Exception {
        // A success status with a null items array; the progress view must still leave its loading
        // state.
        worksAnswer = "{\"status\":1,\"data\":{\"items\":null}}";
        CollectionSortActivity activity = openFor("7");

        BcyProgress progress = activity.findViewById(R.id.common_progress);
        assertNotEquals(ProgressState.ING, progress.getState());
    }
}
