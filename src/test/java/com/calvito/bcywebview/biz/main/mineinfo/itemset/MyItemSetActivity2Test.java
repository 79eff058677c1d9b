/*
 * Checks that the two-tab item set screen fills each tab from its own endpoint. A signed-in
 * activity is built on a local API; the test waits for both requests, then reads the first row of
 * each tab's list through its adapter. The created tab must hide the author line and the followed
 * tab must show the author's name there.
 */
package com.calvito.bcywebview.biz.main.mineinfo.itemset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvito.bcywebview.biz.LocalApi;
import com.calvito.bcywebview.biz.main.mineinfo.mark.CreatedSeriesFragment;
import com.calvito.bcywebview.biz.main.mineinfo.mark.FollowedSeriesFragment;
import com.garnomex.app.LocalServer;
import com.garnomex.biz.base.R;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The older two-tab page of item sets: the created tab lists the user's own sets (myItemSet) without author names,
 * the followed tab the sets the user follows (focusedItemSet) with theirs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MyItemSetActivity2Test {
    @Test
    public void listsTheCreatedAndTheFollowedSets() throws Exception {
        // The handler answers by path: any path ending in /myItemSet gets the set titled Mine by
        // Me, and every other path under /api/ gets Theirs by Ann. The title each list shows
        // therefore tells which endpoint filled it.
        try (LocalApi api = new LocalApi("/api/", path -> path.endsWith("/myItemSet")
                ? "[{\"wns_id\":\"1\",\"title\":\"Mine\",\"uname\":\"Me\"}]"
                : "[{\"wns_id\":\"2\",\"title\":\"Theirs\",\"uname\":\"Ann\"}]")) {
            // Signs in as user 42 before the activity is built, because setup already starts both
            // tabs' loads.
            LocalServer.signIn(42);
            MyItemSetActivity2 activity = Robolectric.buildActivity(MyItemSetActivity2.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyItemSetActivity2.class)).setup().get();
            // Waits for two requests. Both path checks use contains, so the order in which the
            // tabs ask is not part of the test.
            api.waitFor(2);
            assertTrue(api.paths.toString(), api.paths.contains("/api/itemset/myItemSet"));
            assertTrue(api.paths.toString(), api.paths.contains("/api/space/focusedItemSet"));
            assertEquals(activity.getString(R.string.my_set),
                    ((TextView) activity.findViewById(R.id.base_action_bar_title)).getText().toString());

            List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
            // Exactly two fragments are expected after setup, with the created tab at index 0 and
            // the followed tab at index 1.
            assertEquals(2, pages.size());
            ListView created = (ListView) pages.get(0).getView();
            ListView followed = (ListView) pages.get(1).getView();
            assertTrue(pages.get(0) instanceof CreatedSeriesFragment);
            assertTrue(pages.get(1) instanceof FollowedSeriesFragment);
            // getView with a null convertView inflates a fresh row for the adapter's first item.
            TextView mine = created.getAdapter().getView(0, null, created).findViewById(R.id.tv_set_title);
            assertEquals("Mine", mine.getText().toString());
            // The created row hides its status view even though the response carried uname Me.
            assertEquals(android.view.View.GONE, created.getAdapter().getView(0, null, created)
                    .findViewById(R.id.tv_set_status).getVisibility());
            // The followed row reuses the status view to show the author, so Ann appears there.
            TextView author = followed.getAdapter().getView(0, null, followed).findViewById(R.id.tv_set_status);
            assertEquals("Ann", author.getText().toString());
        }
    }
}
