/*
 * Serves an event detail and a two-post list from a LocalServer started in setUp, then opens the
 * screen through createIntent with event id "42". The handler records each decoded list request in
 * posts. Post ids start with "h" when the request names "hot" and with "i" otherwise, so the order
 * each request asked for can be told apart. Setting detailFails turns the detail answer into an
 * error, and the failure test checks that no list request follows it.
 */
package com.garnomex.biz.event.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.event.R;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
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
 * The older event detail screen, opened with the event id as its start call puts it: the event's header, then its
 * posts in the event's own order; the order switch reloads the posts from the first page in the other order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EventDetailActivityTest {
    private LocalServer server;
    private final List<String> posts = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the handler reads it on the server's thread.
     */
    private volatile boolean detailFails;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/circle/event/detail")) {
                // The success answer's defaultOrder "index" is the order the first list request
                // has to carry.
                return detailFails ? "{\"status\":4000,\"message\":\"gone\",\"data\":null}"
                        : "{\"status\":1,\"data\":{\"event_id\":\"42\",\"title\":\"Summer Fest\",\"intro\":\"Draw the sea\","
                        + "\"defaultOrder\":\"index\"}}";
            }
            if (path.equals("/apiv2/circle/event/listPosts")) {
                // The request body arrives URL-encoded. Decoding it lets the contains checks match
                // JSON quotes such as "\"hot\"".
                String params = URLDecoder.decode(body, "UTF-8");
                posts.add(params);
                String order = params.contains("\"hot\"") ? "h" : "i";
                return "{\"status\":1,\"data\":["
                        + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"" + order + "1\",\"type\":\"note\"}},"
                        + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"" + order + "2\",\"type\":\"article\"}}]}";
            }
            return null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    private EventDetailActivity open() {
        Intent intent = EventDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "42");
        return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheEventAndItsPostsInItsOwnOrder() throws Exception {
        EventDetailActivity activity = open();
        RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.event_refresh_rv)).getRefreshableView();

        // Four adapter items, of which the header is the first laid-out child.
        LocalServer.await(() -> list.getAdapter().getItemCount() == 4);
        String first = posts.get(0);
        // The first request must carry the event id 42, the order "index" taken from defaultOrder,
        // and page "1".
        assertTrue(first, first.contains("42") && first.contains("index") && first.contains("\"1\""));
        TextView indexTab = activity.findViewById(R.id.event_header_top_indicator).findViewById(R.id.event_order_index);
        assertTrue(indexTab.isSelected());
        // RecyclerView creates no child views before layout. Measuring and laying it out makes
        // getChildAt(0) the bound header.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Summer Fest", ((TextView) list.getChildAt(0).findViewById(R.id.event_header_title)).getText().toString());
        assertEquals(ProgressState.DONE, ((BcyProgress) activity.findViewById(R.id.common_progress)).getState());

        activity.findViewById(R.id.event_header_top_indicator).findViewById(R.id.event_order_hot).performClick();
        // The order switch must send a second list request.
        LocalServer.await(() -> posts.size() == 2);
        // Settles so that the reload's reply has been applied before the count is read.
        LocalServer.settle();
        // The reload asks for "hot" from page "1", not the next page.
        assertTrue(posts.get(1), posts.get(1).contains("\"hot\"") && posts.get(1).contains("\"1\""));
        // The count is still 4 after the reload, so the hot posts replaced the index posts instead
        // of being appended to them.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedDetailShowsTheRetryStateAndAsksNoPosts() throws Exception {
        // Set before open, because the detail request is sent while the screen starts.
        detailFails = true;
        EventDetailActivity activity = open();
        BcyProgress progress = activity.findViewById(R.id.common_progress);

        LocalServer.await(() -> progress.getState() == ProgressState.FAIL);
        // With the detail failed, the list request is never sent.
        assertTrue(posts.isEmpty());
    }
}
