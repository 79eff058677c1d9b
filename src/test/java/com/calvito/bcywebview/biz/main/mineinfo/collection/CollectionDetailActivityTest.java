/*
 * Robolectric tests of two collection detail pages against a LocalServer that serves collection 7
 * by Ann, with two note works, and keeps the last URL-decoded body for each path. setUp registers
 * those answers, starts the server, and sets up the app, Fresco, the toast helper and the network
 * caller; it also stores false under show_collection_sort_once. tearDown closes the server. One
 * test opens the newer page through the collection service registered with CMC, the other opens
 * the older page through its own start. Both wait for the works request, lay out the list and
 * check what it shows. The older page's test also drives the header's visibility callbacks and
 * checks the action bar title.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.view.NewCollectionDetailActivity;
import com.calvito.bcywebview.biz.main.mineinfo.collection.service.CollectionCmcModule;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.collection.R;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.list.ListViewHolder;
import com.garnomex.lib.base.sp.SPHelper;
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

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The collection detail pages, started as the collection service starts them, show the collection and its works from a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CollectionDetailActivityTest {

    private LocalServer server;
    /**
     * Keyed by path, so a repeat request to a path replaces the earlier body. Concurrent because
     * the server writes while the test reads.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    private final Map<String, String> served = new HashMap<>();

    private void serve(String path, String answer) {
        served.put(path, answer);
    }

    @Before
    public void setUp() throws Exception {
        // Detail reply for collection 7: title Sketchbook, intro Drawings, author Ann with uid 99.
        serve("/apiv2/collection/detail", "{\"status\":1,\"data\":{\"detail\":{\"collection_id\":\"7\",\"title\":\"Sketchbook\","
                + "\"intro\":\"Drawings\",\"article_num\":2,\"pv\":30,\"user\":{\"uid\":\"99\",\"uname\":\"Ann\"}}}}");
        // Two note items in order, First sketch then Second sketch, each with its own since value.
        serve("/apiv2/collection/collectionItemList", "{\"status\":1,\"data\":{\"items\":["
                + "{\"since\":\"s1\",\"item_detail\":{\"item_id\":\"11\",\"type\":\"note\",\"plain\":\"First sketch\",\"ctime\":\"1700000000\"}},"
                + "{\"since\":\"s2\",\"item_detail\":{\"item_id\":\"12\",\"type\":\"note\",\"plain\":\"Second sketch\",\"ctime\":\"1700000100\"}}]}}");
        server = LocalServer.start((path, body) -> {
            if (!served.containsKey(path)) {
                return null;
            }
            String answer = served.get(path);
            // Recorded only after the containsKey check, so only served paths appear. waitForWorks
            // watches the item-list path.
            bodies.put(path, URLDecoder.decode(body, "UTF-8"));
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        // Stored before any page is built, so pages read false for this key.
        SPHelper.putBoolean(app, "show_collection_sort_once", false);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Waits until the works request has arrived, then runs the main looper for about one second so
     * the reply reaches the list.
     */
    private void waitForWorks() throws Exception {
        LocalServer.await(() -> bodies.containsKey("/apiv2/collection/collectionItemList"));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * UNSPECIFIED measure, then layout at 1080 by 1920, so the RecyclerView has child views to
     * read by index.
     */
    private RecyclerView laidOut(SmartRefreshRecycleView refresh) {
        RecyclerView list = refresh.getRefreshableView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theRegisteredServiceOpensTheNewPageWithTheCollectionAndItsWorks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering the module is what lets getService return the collection service on the next
        // line.
        CMC.registerModule(new CollectionCmcModule());
        // Collection 7 by uid 99 from source profile. The service must choose the newer page, as
        // the next assertion checks.
        CMC.getService(ICollectionService.class).startDetail(host, "7", "99", "profile");
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(NewCollectionDetailActivity.class.getName(), started.getComponent().getClassName());
        NewCollectionDetailActivity activity = Robolectric.buildActivity(NewCollectionDetailActivity.class, started).setup().get();
        waitForWorks();

        // The detail request must name collection 7.
        assertTrue(bodies.get("/apiv2/collection/detail").contains("\"collection_id\":\"7\""));
        assertEquals("Sketchbook", ((TextView) activity.findViewById(R.id.collection_title)).getText().toString());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.author_name)).getText().toString());
        RecyclerView list = laidOut(activity.findViewById(R.id.collection_feed_view));
        assertEquals(2, list.getAdapter().getItemCount());
        // On the newer page the list holds only the works, so child 0 is the first item.
        assertEquals("First sketch", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theOlderPageShowsTheCollectionHeaderAndItsWorks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The same collection, author and source as the service test, started directly on the
        // older page, with -1 and null for the last two arguments.
        CollectionDetailActivity.start(host, "7", "99", "profile", -1, null);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        CollectionDetailActivity activity = Robolectric.buildActivity(CollectionDetailActivity.class, started).setup().get();
        waitForWorks();

        RecyclerView list = laidOut(activity.findViewById(R.id.refresh_view));
        // Three rows: the collection header, then the two works. This puts the works at indexes 1
        // and 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Sketchbook", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("First sketch", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The follow button inside the page is visible once the page has loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collection_follow_tv).getVisibility());

        // the header shows after the refresh (that change leaves the bar alone), then scrolls out of view: the bar
        // takes the title and the follow button, and gives them back
        ListViewHolder<?> header = (ListViewHolder<?>) list.getChildViewHolder(list.getChildAt(0));
        // The header is shown after the refresh. As the note above says, this first call leaves
        // the bar unchanged.
        header.onVisibilityChanged(true, false);
        // The header scrolls out of view, so the bar takes the collection title.
        header.onVisibilityChanged(false, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bar_collection_title).getVisibility());
        // The header comes back into view, so the bar hides its title again.
        header.onVisibilityChanged(true, false);
        assertEquals(View.GONE, activity.findViewById(R.id.bar_collection_title).getVisibility());
    }
}
