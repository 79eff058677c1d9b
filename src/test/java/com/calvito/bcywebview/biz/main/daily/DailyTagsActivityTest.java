/*
 * Drives the tags screen through Robolectric against a LocalServer whose handler answers only
 * /api/tag/getTags, always with the same two tags, and records each decoded request body. The test
 * opens the screen and waits for three tag requests. It then finds the page whose "type" argument
 * is 0, lays out its grid and taps the first tag, expecting some activity to be started.
 */
package com.calvito.bcywebview.biz.main.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.R;
import com.garnomex.app.LocalServer;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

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
 * The older more-tags browser, opened on its cos page ("valueone" 0): each page asks for its channel's tags, the
 * page shown lists them by name, and a tapped tag opens its tag page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DailyTagsActivityTest {
    @Test
    public void listsEachChannelsTagsAndOpensOne() throws Exception {
        // Filled by the server's handler and read by the test; a CopyOnWriteArrayList lets the two
        // add and iterate without any locking.
        List<String> sent = new CopyOnWriteArrayList<>();
        try (LocalServer server = LocalServer.start((path, body) -> {
            if (!path.equals("/api/tag/getTags")) {
                return null;
            }
            sent.add(URLDecoder.decode(body, "UTF-8"));
            return "{\"status\":1,\"data\":[{\"tag_id\":\"7\",\"tag_name\":\"Sea\"},{\"tag_id\":\"8\",\"tag_name\":\"Sky\"}]}";
        })) {
            App.onCreate(RuntimeEnvironment.getApplication());
            DailyTagsActivity activity = Robolectric.buildActivity(DailyTagsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DailyTagsActivity.class).putExtra("valueone", 0)).setup().get();
            ViewPager pager = activity.findViewById(R.id.pager);
            // valueone 0 selects pager item 1. ViewPager keeps one page on each side by default,
            // so pages 0, 1 and 2 are all created, which is why three requests are awaited below.
            assertEquals(1, pager.getCurrentItem());
            LocalServer.await(() -> sent.size() == 3);
            LocalServer.settle();
            // Each body starts with its type field, so one request per page shows up as type=0,
            // type=1 and type=2, in any order; the message prints every body if one is missing.
            assertTrue(sent.toString(), sent.stream().anyMatch(b -> b.startsWith("type=0"))
                    && sent.stream().anyMatch(b -> b.startsWith("type=1")) && sent.stream().anyMatch(b -> b.startsWith("type=2")));
            GridView grid = null;
            for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
                // Pages are matched by their "type" argument rather than by their place in the
                // fragment list; if none has type 0, grid stays null and the measure call below
                // throws.
                if (page instanceof DailyTagsFragment && page.getArguments().getInt("type") == 0) {
                    grid = page.getView().findViewById(R.id.daily_tags_grid);
                }
            }
            // A list creates its child views only during layout, so without this measure and
            // layout getChildAt would return null.
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            assertEquals(2, grid.getAdapter().getCount());
            assertEquals("Sky", ((TextView) grid.getChildAt(1)).getText().toString());
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            assertNotNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
