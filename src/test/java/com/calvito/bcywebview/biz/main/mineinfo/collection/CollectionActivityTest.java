/*
 * Robolectric test of the collection list against a LocalServer that serves two canned paths, the
 * user's own collections and the subscribed ones, and records each path it answers. setUp
 * registers the answers, starts the server, and sets up the app, Fresco, the toast helper and the
 * network caller; tearDown closes the server. The test starts the list through
 * CollectionActivity.start and builds it from the captured intent. It waits until two paths have
 * been answered and the main looper has run for a while, then checks that both own collections
 * appear, in order.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.collection.R;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The collection list, opened as the collection service opens it, shows the user's own collections from a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CollectionActivityTest {

    private LocalServer server;
    /**
     * The handler may add paths from the server's thread while the test polls the size, so the
     * list is synchronized.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<>());

    /**
     * Filled in setUp before the server starts and only read after that.
     */
    private final Map<String, String> served = new HashMap<>();

    private void serve(String path, String answer) {
        served.put(path, answer);
    }

    @Before
    public void setUp() throws Exception {
        // Two own collections, Sketches then Trips. This order decides which title the first row
        // must show.
        serve("/apiv2/collection/myCollectionList", "{\"status\":1,\"data\":{\"total\":2,\"collections\":["
                + "{\"collection_id\":\"1\",\"title\":\"Sketches\",\"article_num\":3,\"pv\":10},"
                + "{\"collection_id\":\"2\",\"title\":\"Trips\",\"article_num\":1,\"pv\":4}]}}");
        // An empty subscribe list, served and recorded like the other path.
        serve("/apiv2/collection/subscribeList", "{\"status\":1,\"data\":{\"total\":0,\"collections\":[]}}");
        server = LocalServer.start((path, body) -> {
            // Paths that were not registered get null and are not recorded, so paths counts only
            // answered requests.
            if (!served.containsKey(path)) {
                return null;
            }
            String answer = served.get(path);
            paths.add(path);
            return answer;
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // Gives Fresco.initialize a native library directory that exists on the test machine.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        // The caller is set up with a fixed version name before any screen is built.
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theOwnTabListsTheServersCollections() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CollectionActivity.start(host);
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class, started).setup().get();
        // Polls every 50 ms for up to about 5 seconds, and stops as soon as two paths are
        // recorded.
        for (int i = 0; i < 100 && paths.size() < 2; i++) {
            Thread.sleep(50);
        }
        // Then runs queued main-thread work for about one more second, so replies handed back to
        // the main thread reach the adapter.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        SmartRefreshRecycleView refresh = activity.findViewById(R.id.listView);
        RecyclerView list = refresh.getRefreshableView();
        // UNSPECIFIED measure, then layout at 1080 by 1920, makes the RecyclerView create child
        // views; without it, getChildAt(0) has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // Sketches is first in the served array, so it must be the first row.
        assertEquals("Sketches", ((TextView) list.getChildAt(0).findViewById(R.id.name_collect)).getText().toString());
    }
}
