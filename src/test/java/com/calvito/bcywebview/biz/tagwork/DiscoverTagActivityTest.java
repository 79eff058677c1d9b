/*
 * Before each test a LocalServer starts that answers only the tag list path with two tags and
 * counts how often it is asked. The test builds DiscoverTagActivity, waits for the grid's adapter,
 * checks the rows, then taps the second tag and inspects the intent that was started. The server
 * is closed after each test.
 */
package com.calvito.bcywebview.biz.tagwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.circle.home.view.CircleHomeNewActivity;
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

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The older tag discovery: it asks the server on this machine for the tags, shows them by name in its grid, and a
 * tapped tag opens that tag's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DiscoverTagActivityTest {

    private LocalServer server;
    /**
     * Counts tag-list requests so the test can require exactly one fetch while the screen loads.
     */
    private final AtomicInteger asked = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/tag/getTags")) {
                return null;
            }
            asked.incrementAndGet();
            return "{\"status\":1,\"data\":[{\"tag_id\":\"5\",\"tag_name\":\"Cosplay\"},"
                    + "{\"tag_id\":\"6\",\"tag_name\":\"Sketch\"}]}";
        });
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheServersTagsAndOpensATappedOne() throws Exception {
        DiscoverTagActivity activity = Robolectric.buildActivity(DiscoverTagActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        // The adapter appears only after the response arrives, so this polls until it is non-null.
        LocalServer.await(() -> grid.getAdapter() != null);
        // Reading the count after the wait shows the load asked once and did not repeat.
        assertEquals(1, asked.get());
        assertEquals(2, grid.getAdapter().getCount());
        // The grid's items are the tag names, and position 1 is the second tag served.
        assertEquals("Sketch", grid.getAdapter().getItem(1));

        // Fires the grid's item listener as a tap at position 1 with id 1. No view is passed.
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleHomeNewActivity.class.getName(), opened.getComponent().getClassName());
        // Checks the extras only through the Bundle's text, so the tag name may sit under any key.
        assertTrue(opened.getExtras().toString(), opened.getExtras().toString().contains("Sketch"));
    }
}
