/*
 * Opens the discovery screen on a starting tab chosen through its extras, against LocalApi set up
 * with the /apiv2/circle/ prefix, whose paths and params the test reads in request order. One test
 * opens the work tab with a kind and checks the top-list request and its rows. The other test
 * opens the all-circles tab and checks its title and the team list request. Rows are read with
 * CircleListActivityTest.nameAt, where row 0 is the hint row.
 */
package com.calvito.bcywebview.biz.circles.discover;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.LocalApi;
import com.calvito.bcywebview.biz.circles.CircleListActivityTest;
import com.garnomex.app.LocalServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older circle discovery, opened on its third tab with a kind of interest: it lists the top circles of that kind
 * as the server answers them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class DiscoverCircleActivityTest {

    @Test
    public void listsTheTopCirclesOfTheGivenKind() throws Exception {
        try (LocalApi api = new LocalApi("/apiv2/circle/", path ->
                "[{\"id\":\"1\",\"name\":\"Cats\"},{\"id\":\"2\",\"name\":\"Dogs\"}]")) {
            LocalServer.signIn(42);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverCircleActivity.class)
                    .putExtra("valueone", DiscoverCircleActivity.TAB_WORK).putExtra("valuetwo", "cos");
            DiscoverCircleActivity activity = Robolectric.buildActivity(DiscoverCircleActivity.class, intent).setup().get();
            api.waitFor(1);
            // The kind given in valuetwo is sent as the type parameter.
            assertEquals("/apiv2/circle/toplist/circles", api.paths.get(0));
            assertEquals("cos", api.params.get(0).optString("type"));
            ViewPager pager = activity.findViewById(R.id.mViewpager);
            // The work tab is expected at index 2, so the rows are read from page 2: row 1 is Cats
            // and row 2 is Dogs.
            assertEquals(2, pager.getCurrentItem());
            assertEquals("Cats", CircleListActivityTest.nameAt(activity, pager, 2, 1));
            assertEquals("Dogs", CircleListActivityTest.nameAt(activity, pager, 2, 2));
        }
    }

    @Test
    public void allCirclesTabListsAllCircles() throws Exception {
        // An empty list is enough here, since only the request and the open tab are checked.
        try (LocalApi api = new LocalApi("/apiv2/circle/", path -> "[]")) {
            LocalServer.signIn(42);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverCircleActivity.class)
                    .putExtra("valueone", DiscoverCircleActivity.TAB_ALL);
            DiscoverCircleActivity activity = Robolectric.buildActivity(DiscoverCircleActivity.class, intent).setup().get();
            api.waitFor(1);
            ViewPager pager = activity.findViewById(R.id.mViewpager);
            // The current page's title, compared with the all_circles string, shows which tab
            // opened.
            assertEquals(activity.getString(R.string.all_circles), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
            assertEquals("/apiv2/circle/team/list", api.paths.get(0));
        }
    }
}
