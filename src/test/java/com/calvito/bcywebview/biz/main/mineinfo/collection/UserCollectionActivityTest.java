/*
 * Opens another user's collection list through the collection service that CMC returns, and checks
 * the single request and the row it draws. The local server answers only the user collection list
 * path, returning one collection, and records each body it receives. The server starts inside the
 * test. The app, image loader, toast and network caller are then set up and a user is signed in
 * before the screen opens.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.collection.R;
import com.garnomex.commonbiz.service.collection.ICollectionService;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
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

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another user's collections, opened through the collection service as the user links open them, from the server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class UserCollectionActivityTest {
    private LocalServer server;
    /**
     * Copy-on-write list, because bodies are appended from the server thread and read on the test
     * thread; arrival order is kept.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void listsThatUsersCollections() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Other paths get null and leave no body, so `bodies` counts only list requests.
            if (!path.equals("/apiv2/collection/myCollectionList")) {
                return null;
            }
            bodies.add(URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":{\"total\":1,\"collections\":"
                    + "[{\"collection_id\":\"1\",\"title\":\"Sketches\",\"article_num\":3,\"pv\":10}]}}";
        });
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        MyToast.init(app);
        BCYCaller.init(app, text -> text, new BCYNetConfig().versionName("5.8.0"), null);
        // The list opens behind the login checkpoint: a signed-in user.
        LocalServer.signIn(42);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The service records the start on the host, and the screen is then built from that
        // recorded intent.
        CMC.getService(ICollectionService.class).startList(host, "1002");
        UserCollectionActivity activity = Robolectric.buildActivity(UserCollectionActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.listView)).getRefreshableView();
        // Waits for at least one row; the exact checks below catch extra rows or extra requests.
        LocalServer.await(() -> list.getAdapter().getItemCount() >= 1);

        // Exactly one list request: opening the screen must not send a second one.
        assertEquals(1, bodies.size());
        // The user id passed to startList is sent in the "mid" field.
        assertTrue(bodies.get(0), bodies.get(0).contains("\"mid\":\"1002\""));
        assertEquals(activity.getString(R.string.page_title_collection),
                ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());
        // Measuring and laying out the list creates the rows that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sketches", ((TextView) list.getChildAt(0).findViewById(R.id.name_collect)).getText().toString());
    }
}
