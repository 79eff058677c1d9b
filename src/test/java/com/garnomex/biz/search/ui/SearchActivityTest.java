/*
 * Starts the older SearchActivity through its static start call from a bare host activity, against
 * a LocalServer. The server answers the hot-event path with one event and records every
 * /apiv2/search/ request together with its decoded body. The single test reads TagView lists by
 * reflection and waits for the event tags to fill. It then clicks an event through the view's own
 * listener and checks the started intent. Last, it calls doSearch and checks the result container,
 * the search history and the recorded request.
 */
package com.garnomex.biz.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garnomex.app.LocalServer;
import com.garnomex.biz.search.R;
import com.garnomex.biz.search.SearchHistory;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.tag.TagView;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older search screen, opened with a hot-word list as its start call puts it: the hot words and the server's
 * hot events are shown, an event opens that event's page, and a search keeps the word and asks its results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SearchActivityTest {
    private LocalServer server;
    /**
     * Each entry is a request path and its decoded body joined by a space, so a check can find the
     * word in either part.
     */
    private final List<String> searches = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (path.equals("/apiv2/circle/event/hotSearch")) {
                return "{\"status\":1,\"data\":[{\"event_id\":\"7\",\"title\":\"Summer Fest\",\"tag_name\":\"Summer\"}]}";
            }
            if (path.startsWith("/apiv2/search/")) {
                searches.add(path + " " + URLDecoder.decode(body, "UTF-8"));
            }
            return null;
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * TagView keeps its bound TagDetail objects in the private field tlist, which is read by
     * reflection.
     */
    private static List<TagDetail> tags(TagView view) {
        return ReflectionHelpers.getField(view, "tlist");
    }

    @Test
    public void showsHotWordsAndEventsAndSearches() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The hot-word list (cos, draw) fills likes_tag in that order, which is why the first tag
        // read is cos.
        SearchActivity.start(host, "all", new ArrayList<>(Arrays.asList("cos", "draw")), "cos", false, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        TagView likes = activity.findViewById(R.id.likes_tag);
        assertEquals("cos", tags(likes).get(0).getTag_name());
        TagView events = activity.findViewById(R.id.event_tag);
        LocalServer.await(() -> !tags(events).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.event_ll).getVisibility());
        assertEquals("Summer", tags(events).get(0).getTag_name());

        // The click goes through the TagView's stored listener, taken by reflection and given the
        // first event tag, as a tap on that tag would.
        ReflectionHelpers.<TagView.OnTagClickListener>getField(events, "tagClickListener").onClick(tags(events).get(0));
        Intent event = shadowOf(activity).getNextStartedActivity();
        // Calling keySet() unparcels the extras, so the String.valueOf calls below print their
        // contents instead of only the parcelled size.
        event.getExtras().keySet();
        // The event id 7 from the server reply must appear as native/7 somewhere in the started
        // intent's extras.
        assertTrue(String.valueOf(event.getExtras()), String.valueOf(event.getExtras()).contains("native/7"));

        activity.doSearch("draw", 1, "hot_keywords", 1, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_fragment_result_container).getVisibility());
        assertEquals("draw", SearchHistory.INSTANCE.getHistoryList().get(0));
        // The result request is sent asynchronously, so the test waits for the first recorded
        // search before checking that it carries draw.
        LocalServer.await(() -> !searches.isEmpty());
        assertTrue(searches.get(0), searches.get(0).contains("draw"));
    }
}
