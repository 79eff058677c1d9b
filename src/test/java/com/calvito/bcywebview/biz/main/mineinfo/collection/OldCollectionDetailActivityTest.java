/*
 * Checks the older collection detail screen against a local server that answers the collection
 * detail path and the item list path, recording every request body by path. Tests open the screen
 * through its launch method, rebuild it from the recorded intent, and wait in worksOf for the item
 * list request before reading rows. The first row is the collection header, followed by one row
 * per work, so two works give three adapter items. The second test first serves a failing detail,
 * retries from the failure view, and then removes the first work through its row action and the
 * confirm dialog.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.collection.R;
import com.garnomex.commonbiz.feedcore.FeedActionTypes;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.list.action.Action;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The older collection detail page (OldCollectionDetailActivity), opened with its launch extras: it shows the
 * collection and its works from a local server; a failed load is retried from its retry view (RetryClickListener);
 * a work's remove action asks, then removes the work from the collection (CollectionActionConsumer, RemoveWorkAction).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class OldCollectionDetailActivityTest {
    /**
     * Detail for collection 7 owned by uid 99, matching the ids that open passes to launch.
     */
    private static final String DETAIL = "{\"status\":1,\"data\":{\"detail\":{\"collection_id\":\"7\",\"title\":\"Sketchbook\","
            + "\"intro\":\"Drawings\",\"article_num\":2,\"pv\":30,\"user\":{\"uid\":\"99\",\"uname\":\"Ann\"}}}}";
    private LocalServer server;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Volatile because the server thread reads it on each detail request while the test thread
     * swaps it between a failing answer and a successful one.
     */
    private volatile String detail = DETAIL;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Recorded before the switch, so paths that get null still leave a body; this is how
            // the removeItem request is detected.
            bodies.put(path, URLDecoder.decode(body, "UTF-8"));
            switch (path) {
                case "/apiv2/collection/detail":
                    return detail;
                case "/apiv2/collection/collectionItemList":
                    return "{\"status\":1,\"data\":{\"items\":["
                            + "{\"since\":\"s1\",\"item_detail\":{\"item_id\":\"11\",\"type\":\"note\",\"plain\":\"First sketch\",\"ctime\":\"1700000000\"}},"
                            + "{\"since\":\"s2\",\"item_detail\":{\"item_id\":\"12\",\"type\":\"note\",\"plain\":\"Second sketch\",\"ctime\":\"1700000100\"}}]}}";
                default:
                    return null;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        // Stored before any screen opens, so the screen reads false for this flag key when it
        // starts.
        SPHelper.putBoolean(app, "show_collection_sort_once", false);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private OldCollectionDetailActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Collection "7" and user "99" match DETAIL; the other arguments are passed as they stand.
        OldCollectionDetailActivity.launch(host, "7", "99", "profile", true, null);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(OldCollectionDetailActivity.class, started).setup().get();
    }

    private RecyclerView worksOf(OldCollectionDetailActivity activity) throws Exception {
        // Waits for the item list body, which the screen sends after the detail; settle then lets
        // the answers reach the views.
        LocalServer.await(() -> bodies.containsKey("/apiv2/collection/collectionItemList"));
        LocalServer.settle();
        // Measuring and laying out at 1080x1920 creates the child rows that getChildAt reads.
        RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.refresh_view)).getRefreshableView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void showsTheCollectionAndItsWorks() throws Exception {
        RecyclerView list = worksOf(open());

        assertTrue(bodies.get("/apiv2/collection/detail").contains("\"collection_id\":\"7\""));
        // One header row plus two works.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Sketchbook", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("First sketch", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("Second sketch", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aFailedLoadIsRetriedAndAWorkIsRemovedAfterAsking() throws Exception {
        // A non-success status with no data, which should leave the progress view in its failed
        // state.
        detail = "{\"status\":4000,\"message\":\"busy\"}";
        OldCollectionDetailActivity activity = open();
        BcyProgress progress = activity.findViewById(R.id.common_progress);
        // Waits for the failure state; if the wait runs out, the assertion on the next line fails
        // the test.
        LocalServer.await(() -> progress.getState() == ProgressState.FAIL);
        assertEquals(ProgressState.FAIL, progress.getState());

        // Restored before the retry click so the repeated detail request succeeds.
        detail = DETAIL;
        View failView = progress.findViewById(R.id.tv_progress_fail);
        // The click goes to the progress view's direct child, so the loop climbs there from the
        // failure text.
        while (failView.getParent() != progress) {
            failView = (View) failView.getParent();
        }
        failView.performClick();
        RecyclerView list = worksOf(activity);
        assertEquals(3, list.getAdapter().getItemCount());

        // Adapter position 1 is the first work (id 11), because position 0 is the header.
        ListViewHolder<?> first = (ListViewHolder<?>) list.findViewHolderForAdapterPosition(1);
        // The remove action is sent through the holder's emit and opens a confirm dialog rather
        // than removing at once.
        first.emit(Action.obtain(FeedActionTypes.FeedListActionTypes.REMOVE_FROM_COLLECTION));
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.item_container);
        // The first row of the latest dialog confirms the removal.
        rows.getChildAt(0).performClick();
        LocalServer.await(() -> bodies.containsKey("/apiv2/collection/removeItem"));
        String removal = bodies.get("/apiv2/collection/removeItem");
        // The body must name both work 11 and collection 7; the body itself is the failure
        // message.
        assertTrue(removal, removal.contains("11") && removal.contains("\"collection_id\":\"7\""));
    }
}
