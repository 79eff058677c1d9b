/*
 * Runs the legacy EventDetailActivity, opened with event id 42, against a LocalServer that answers
 * the event detail and feed paths. The handler logs decoded bodies for feed requests only. The
 * test waits for the adapter to reach four items and checks that the first feed request was page 1
 * in hot order. It lays out the RecyclerView to read the header's title from child 0. Then it taps
 * the order switch and checks that a second feed request asks for page 1 again in index order.
 */
package com.calvito.bcywebview.biz.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshRecycleView;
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

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The legacy event page, opened with the event id ("valueone"): the event's header over its posts, hot first;
 * the order switch asks for the first page again in the index order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyEventDetailActivityTest {
    private LocalServer server;
    /**
     * Decoded bodies of feed requests only; the detail request is not logged.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/api/event/getDetail")) {
                return "{\"status\":1,\"data\":{\"event_id\":\"42\",\"title\":\"Summer Fest\",\"intro\":\"Draw the sea\"}}";
            }
            if (path.equals("/api/event/getFeedList")) {
                posts.add(URLDecoder.decode(body, "UTF-8"));
                // Every feed page returns the same two posts; once loaded, the adapter is expected
                // to hold four items in all.
                return "{\"status\":1,\"data\":["
                        + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"1\",\"type\":\"note\"}},"
                        + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"2\",\"type\":\"article\"}}]}";
            }
            // Any other path gets null.
            return null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheEventAndItsPostsAndSwitchesTheOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("valueone", "42");
        EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        RecyclerView list = ((PullToRefreshRecycleView) activity.findViewById(R.id.event_refresh_rv)).getRefreshableView();

        LocalServer.await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        // The first feed request is page 1 of event 42 in hot order.
        assertTrue(posts.get(0), posts.get(0).contains("event_id=42") && posts.get(0).contains("order=hot")
                && posts.get(0).contains("p=1"));
        // An explicit measure and a 1080 by 1920 layout make the RecyclerView create child views,
        // so the header at child 0 can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Summer Fest", ((TextView) list.getChildAt(0).findViewById(R.id.event_header_title)).getText().toString());

        // The order switch is looked up inside the header's top indicator view.
        activity.findViewById(R.id.event_header_top_indicator).findViewById(R.id.event_order_index).performClick();
        LocalServer.await(() -> posts.size() == 2);
        // Switching the order starts again at page 1, now with order=index.
        assertTrue(posts.get(1), posts.get(1).contains("order=index") && posts.get(1).contains("p=1"));
    }
}
