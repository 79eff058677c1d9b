/*
 * Runs EventListActivity against a LocalServer that answers only the event-list path. Each answer
 * is built from the request's page number, so page n returns one event with id en titled "Fest n",
 * and each decoded body is logged in order. The test waits for page 1, then calls the list's
 * last-item-visible listener by reflection to load page 2. Finally it taps the second event and
 * checks that the started Intent names e2. The rows helper strips the header/footer adapter
 * wrapper, so counts and positions refer to events only.
 */
package com.calvito.bcywebview.biz.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshBase;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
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
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older event list: its first page of events is listed, the end of the list adds the next page, and a tap on
 * an event opens that event's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class EventListActivityTest {
    private LocalServer server;
    /**
     * Decoded bodies of event-list requests, in arrival order: index 0 is page 1, index 1 is page
     * 2.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/event/eventList")) {
                return null;
            }
            String params = URLDecoder.decode(body, "UTF-8");
            sent.add(params);
            // Keeps only the digits after p=: a body with p=2 yields "2", so the answer is event
            // e2 titled "Fest 2"; a body with no p= would pass through unchanged.
            String page = params.replaceAll(".*\\bp=(\\d+).*", "$1");
            return "{\"status\":1,\"data\":[{\"event_id\":\"e" + page + "\",\"title\":\"Fest " + page + "\"}]}";
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A HeaderViewListAdapter is unwrapped to the event adapter; any other adapter is returned
        // as is.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void listsThePagesAndOpensAnEvent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class);
        EventListActivity activity = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.topic_refresh_lv);
        ListView list = refresh.getRefreshableView();

        LocalServer.await(() -> rows(list) != null && rows(list).getCount() == 1);
        assertEquals("Fest 1", ((TextView) rows(list).getView(0, null, list)).getText().toString());

        // The private listener is read by reflection and called directly, as if the last row had
        // scrolled into view.
        ReflectionHelpers.<PullToRefreshBase.OnLastItemVisibleListener>getField(refresh, "onLastItemVisibleListener")
                .onLastItemVisible();
        LocalServer.await(() -> rows(list).getCount() == 2);
        assertTrue(sent.get(1), sent.get(1).contains("p=2"));

        // ListView positions count header views, so first + 1 is the second event, e2 from page 2.
        int first = list.getHeaderViewsCount();
        list.performItemClick(new View(activity), first + 1, first + 1);
        Intent event = shadowOf(activity).getNextStartedActivity();
        // toUri(0) flattens the Intent, extras included, so e2 can be found wherever the activity
        // put it.
        assertTrue(String.valueOf(event), event != null && event.toUri(0).contains("e2"));
    }
}
