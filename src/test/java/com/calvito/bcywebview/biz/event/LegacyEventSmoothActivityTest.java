/*
 * Starts a local server that answers three API paths with canned JSON and records each request's
 * path and decoded form. The test opens the event screen for event 42 and waits until both the
 * title and two posts are shown. It checks the feed request's form, then taps join and checks that
 * the cos post screen was started with the event's tag. The server thread fills the shared list
 * while the test thread reads it, and postCount reads the post count from the page fragment's
 * list.
 */
package com.calvito.bcywebview.biz.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.post.cos.CosPostActivity;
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
 * The older event page with its posts and intro pages, opened with the event id ("valueone"): the event's title
 * and its posts from the server; joining a cos event asks its posting rules and, with the permission there, opens
 * the cos post screen with the event's tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyEventSmoothActivityTest {
    /**
     * Created fresh in setUp and closed in tearDown, so each test gets its own server.
     */
    private LocalServer server;
    /**
     * A copy-on-write list, because the server's handler adds to it on another thread while the
     * test streams over it.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            // Stores the path and the decoded form together, so a check can match plain fields
            // such as event_id=42 in one string.
            asked.add(path + "?" + URLDecoder.decode(body, "UTF-8"));
            // The title "Summer Fest" is what the test waits for, and tag_name "summer" is what
            // the post screen must receive.
            if (path.equals("/api/event/getDetail")) {
                return "{\"status\":1,\"data\":{\"event_id\":\"42\",\"title\":\"Summer Fest\",\"intro\":\"Draw the sea\","
                        + "\"tag_name\":\"summer\",\"type\":\"coser\",\"event_end\":false,\"stime\":\"1700000000\",\"etime\":\"1700900000\"}}";
            }
            // Two feed items, so postCount must reach exactly 2.
            if (path.equals("/api/event/getFeedList")) {
                return "{\"status\":1,\"data\":["
                        + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"1\",\"type\":\"note\"}},"
                        + "{\"tl_type\":\"item\",\"item_detail\":{\"item_id\":\"2\",\"type\":\"article\"}}]}";
            }
            // The reply that the join tap asks for before the post screen is opened.
            if (path.equals("/api/coser/getRule")) {
                return "{\"status\":1,\"data\":{\"is_coser\":true,\"rules\":{}}}";
            }
            // Any other path gets null from the handler.
            return null;
        });
        // Runs the application's start on the Robolectric application before any activity is
        // built.
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheEventAndItsPostsAndJoinsIt() throws Exception {
        // "valueone" carries the event id, which the feed request must send as event_id=42.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventSmoothActivity.class).putExtra("valueone", "42");
        EventSmoothActivity activity = Robolectric.buildActivity(EventSmoothActivity.class, intent).setup().get();

        // Detail and feed replies arrive separately, so the wait needs both the title and the
        // count before going on.
        LocalServer.await(() -> "Summer Fest".equals(((TextView) activity.findViewById(R.id.event_id)).getText().toString())
                && postCount(activity) == 2);
        // The whole recorded list is the failure message, so a miss shows every request that was
        // made.
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/api/event/getFeedList")
                && a.contains("event_id=42") && a.contains("p=1")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.event_join).getVisibility());

        // The post screen opens only after the rule request returns, so the test waits by peeking
        // rather than reading the intent right away.
        activity.findViewById(R.id.event_join).performClick();
        LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // This call consumes the started intent that the wait above only peeked at.
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(CosPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("summer", post.getStringExtra("valueone"));
    }

    /**
     * Returns the adapter count of the first EventContentFragment that has a view, reading its
     * root view as the list. A missing fragment, view or adapter gives 0, so the wait simply keeps
     * polling.
     */
    private static int postCount(EventSmoothActivity activity) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof EventContentFragment && page.getView() != null) {
                RecyclerView.Adapter<?> adapter = ((RecyclerView) page.getView()).getAdapter();
                return adapter == null ? 0 : adapter.getItemCount();
            }
        }
        return 0;
    }
}
