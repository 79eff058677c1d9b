/*
 * Opens the channel screen under Robolectric against a LocalServer that answers
 * /api/work/getNewWork with two works and keeps each decoded request body. The server is started
 * and the app initialised before each test, and the server is closed after it. The test waits for
 * the grid to hold both works and checks the request type, the second card and the title. It then
 * taps the action-bar item and inspects the intent that tap starts.
 */
package com.calvito.bcywebview.biz.main.daily.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.post.StartPostActivity;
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

import static org.robolectric.Shadows.shadowOf;

/**
 * The older channel screen, opened on the drawing channel ("valueone" 1): its first page lists the channel's newest
 * works as the server answers them, and its post item opens the post screen for the channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleChannalActivityTest {
    private LocalServer server;
    /**
     * Shared with the handler, which may add entries while the test reads them; the copy-on-write
     * list needs no locking for this.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/work/getNewWork")) {
                return null;
            }
            sent.add(URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":[{\"uname\":\"Ann\",\"title\":\"Sea\",\"post_tags\":[]},"
                    + "{\"uname\":\"Bob\",\"title\":\"Sky\",\"post_tags\":[]}]}";
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void drawingChannelListsItsWorksAndPostsToIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleChannalActivity.class).putExtra("valueone", 1);
        CircleChannalActivity activity = Robolectric.buildActivity(CircleChannalActivity.class, intent).setup().get();
        // The grid is looked up again on each check because it may not exist until the screen has
        // built its first page; the wait ends once both works are in the adapter.
        LocalServer.await(() -> activity.findViewById(R.id.discover_work_grid) != null
                && ((AbsListView) activity.findViewById(R.id.discover_work_grid)).getAdapter().getCount() == 2);
        AbsListView grid = activity.findViewById(R.id.discover_work_grid);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);

        // Only the first request is checked: opening with valueone 1 must ask for type=21.
        assertTrue(sent.toString(), sent.get(0).contains("type=21"));
        assertEquals("Bob", ((TextView) grid.getChildAt(1).findViewById(R.id.card_name)).getText().toString());
        assertEquals(activity.getString(R.string.channel_patting),
                ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());

        // The tap should start StartPostActivity with "channal" and the draw label as extras;
        // getNextStartedActivity returns the intent Robolectric recorded rather than a launched
        // screen.
        activity.findViewById(R.id.base_action_bar_itemone).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartPostActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("channal", started.getStringExtra("valueone"));
        assertEquals(activity.getString(R.string.draw), started.getStringExtra("valuetwo"));
    }
}
