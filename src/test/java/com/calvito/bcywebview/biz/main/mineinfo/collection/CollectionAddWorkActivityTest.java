/*
 * Robolectric test of the pick page in both modes against a LocalServer. The server wraps each
 * registered answer in a status-1 envelope and logs every answered request as its path plus the
 * URL-decoded body. setUp serves the user's posts and a collection's items, sets up the app,
 * Fresco, the toast helper and the network caller, stores uid 42 in the session and builds a host
 * activity; tearDown closes the server and clears the uid. open starts the page through
 * CollectionAddWorkActivity.start for collection 9 and waits for a given row count. The test then
 * checks each mode's action bar label and which request it sent.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.collection.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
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

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pick page as the collection pages open it: adding lists the user's own posts, removing lists the collection's
 * works, each from the server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CollectionAddWorkActivityTest {
    private LocalServer server;
    /**
     * Copy-on-write, so the server can append while the test reads by index. Entries are kept in
     * request order: index 0 must be the adding page's request and index 1 the removing page's.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Activity host;

    private final Map<String, String> served = new HashMap<>();

    private void serve(String path, String data) {
        served.put(path, data);
    }

    @Before
    public void setUp() throws Exception {
        // Both posts share this ctime, so adding shows one month header plus two posts: 3 rows.
        String post = "{\"tl_type\":\"item\",\"since\":\"5\",\"item_detail\":{\"item_id\":\"77\",\"ctime\":1700000000}}";
        // The second post is the first with item id 77 replaced by 78.
        serve("/apiv2/timeline/user/post", "[" + post + "," + post.replace("77", "78") + "]");
        // The collection holds only the first post, so removing shows 1 row.
        serve("/apiv2/collection/collectionItemList", "{\"items\":[" + post + "]}");
        server = LocalServer.start((path, body) -> {
            if (!served.containsKey(path)) {
                return null;
            }
            String data = served.get(path);
            requests.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            // Answers are registered as the bare data value, and the envelope is added here.
            return "{\"status\":1,\"data\":" + data + "}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        // The adding request must carry this uid, as checked below.
        SessionManager.getInstance().getUserSession().setBcyUid("42");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
        // Resets the uid set in setUp so it does not remain on the shared session instance.
        SessionManager.getInstance().getUserSession().setBcyUid("");
    }

    /**
     * Starts the page as callers do, with the given type and collection id 9, builds it from the
     * captured intent and returns it once the adapter holds rows items.
     */
    private CollectionAddWorkActivity open(int type, int rows) throws Exception {
        CollectionAddWorkActivity.start(host, type, "9");
        CollectionAddWorkActivity activity = Robolectric.buildActivity(CollectionAddWorkActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        SmartRefreshRecycleView refresh = activity.findViewById(R.id.refresh_view);
        // await stops at at least rows items. The exact assertion that follows then catches any
        // extra rows.
        LocalServer.await(() -> refresh.getRefreshableView().getAdapter().getItemCount() >= rows);
        assertEquals(rows, refresh.getRefreshableView().getAdapter().getItemCount());
        return activity;
    }

    @Test
    public void addListsOwnPostsAndRemoveListsTheCollectionsWorks() throws Exception {
        // Adding: a month header over the two posts of that month; removing: the works as they are.
        CollectionAddWorkActivity adding = open(CollectionAddWorkActivity.getDefaultType(), 3);
        // The plus button's text names the mode: the add label for the default type.
        assertEquals(adding.getString(R.string.collection_confirm_action_add),
                ((TextView) adding.findViewById(R.id.base_action_bar_plus)).getText().toString());
        // A single space separates path and body in the log, so the trailing space matches this
        // path exactly.
        assertTrue(requests.toString(), requests.get(0).startsWith("/apiv2/timeline/user/post "));
        // The decoded body carries the signed-in uid as a number.
        assertTrue(requests.get(0), requests.get(0).contains("\"uid\":42"));

        CollectionAddWorkActivity removing = open(CollectionAddWorkActivity.getRemoveType(), 1);
        assertEquals(removing.getString(R.string.collection_confirm_action_remove),
                ((TextView) removing.findViewById(R.id.base_action_bar_plus)).getText().toString());
        // The second logged request comes from the removing page and goes to the collection item
        // list.
        assertTrue(requests.toString(), requests.get(1).startsWith("/apiv2/collection/collectionItemList "));
        // The id 9 given to start is sent as a string.
        assertTrue(requests.get(1), requests.get(1).contains("\"collection_id\":\"9\""));
    }
}
