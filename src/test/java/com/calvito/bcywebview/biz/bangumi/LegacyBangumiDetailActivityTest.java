/*
 * Starts the bangumi detail screen against a local server whose handler answers the bangumi lookup
 * and the circle-post paging, then checks what the screen sent and what it shows. The handler
 * records the last request body per path in a shared map that the test reads afterwards. The
 * bangumi answer carries the wid that the screen must pass on to the post request. The post
 * request gets two items the first time and an empty page after that, which is what ends the
 * paging.
 */
package com.calvito.bcywebview.biz.bangumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The older bangumi page, opened with the bangumi id ("valueone"): the bangumi from the server, its episodes' header
 * above the work circle's posts, asked for by the bangumi's wid, until a page comes back empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyBangumiDetailActivityTest {
    private LocalServer server;
    /**
     * Last request body per path, written by the handler and read by the test, so a concurrent map
     * is used.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // put returns the previous body, so this is non-null only from the second request to a
            // path on; for itemhottags, for example, the first call falls through to the two posts
            // and the second gets data [].
            if (bodies.put(path, body) != null && path.equals("/apiv2/circle/itemhottags")) {
                return "{\"status\":1,\"data\":{\"data\":[]}}";
            }
            if (path.equals("/apiv2/bangumi/getonebangumi")) {
                return "{\"status\":1,\"data\":{\"id\":\"7\",\"name\":\"Blossom Road\",\"wid\":\"70\",\"tagId\":\"700\","
                        + "\"episode\":[{\"vid\":\"v1\",\"indexName\":\"1\",\"index\":1},{\"vid\":\"v2\",\"indexName\":\"2\",\"index\":2}]}}";
            }
            if (path.equals("/apiv2/circle/itemhottags")) {
                return "{\"status\":1,\"data\":{\"data\":["
                        + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"1\",\"type\":\"note\"}},"
                        + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"2\",\"type\":\"article\"}}]}}";
            }
            return null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheBangumiAndItsCirclePosts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BangumiDetailActivity.class).putExtra("valueone", "7");
        BangumiDetailActivity activity = Robolectric.buildActivity(BangumiDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.main_rv);

        // The await needs the post request and at least four rows; the exact count is asserted
        // only after LocalServer.settle returns.
        LocalServer.await(() -> bodies.containsKey("/apiv2/circle/itemhottags") && list.getAdapter().getItemCount() >= 4);
        LocalServer.settle();
        // The bangumi request must carry the id 7 given as the extra, and the post request must
        // carry the wid 70 taken from the bangumi answer rather than the id.
        assertTrue(bodies.get("/apiv2/bangumi/getonebangumi"), bodies.get("/apiv2/bangumi/getonebangumi").contains("7"));
        assertTrue(bodies.get("/apiv2/circle/itemhottags"), bodies.get("/apiv2/circle/itemhottags").contains("70"));
        // the episodes' header, then the two posts
        // the episodes' header, the two posts, the load-more footer
        assertEquals(4, list.getAdapter().getItemCount());
        // The video area is expected to be visible for a bangumi answered with episodes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_area).getVisibility());
    }
}
