/*
 * Runs the circle list screen against LocalApi, set up with the /apiv2/circle/ prefix and an
 * answer per path: paths ending in team/list get three circles and all others get two. The test
 * reads LocalApi's paths and params lists in request order to check the first request, then checks
 * the page the pager opens on and one row's name. It then switches tabs and checks the second
 * request. nameAt is shared with the discovery test: it finds a pager page's fragment, waits for
 * that page's list to fill, lays the list out and reads one row's circle name.
 */
package com.calvito.bcywebview.biz.circles;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.app.LocalServer;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older circle lists: the screen opens on the circles the signed-in user follows, and the first tab shows all
 * circles, each list as the server answers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CircleListActivityTest {

    @Test
    public void showsTheFollowedCirclesThenAllCircles() throws Exception {
        try (LocalApi api = new LocalApi("/apiv2/circle/", path -> path.endsWith("team/list")
                ? "[{\"id\":\"3\",\"name\":\"Sea\"},{\"id\":\"4\",\"name\":\"Sky\"},{\"id\":\"5\",\"name\":\"Sun\"}]"
                : "[{\"id\":\"1\",\"name\":\"Cats\"},{\"id\":\"2\",\"name\":\"Dogs\"}]")) {
            // Signed in as 42, so the followed-circles request must carry uid 42.
            LocalServer.signIn(42);
            CircleListActivity activity = Robolectric.buildActivity(CircleListActivity.class).setup().get();
            api.waitFor(1);
            assertEquals("/apiv2/circle/work/following", api.paths.get(0));
            assertEquals("42", api.params.get(0).optString("uid"));
            ViewPager pager = activity.findViewById(R.id.pager);
            assertEquals(1, pager.getCurrentItem());
            // Row 2 holds the second circle because row 0 is the hint row: hint, Cats, Dogs.
            assertEquals("Dogs", nameAt(activity, pager, 1, 2));

            activity.findViewById(R.id.tv_tab_one).performClick();
            api.waitFor(2);
            assertEquals("/apiv2/circle/team/list", api.paths.get(1));
            assertEquals(activity.getResources().getColor(R.color.pink),
                    ((TextView) activity.findViewById(R.id.tv_tab_one)).getCurrentTextColor());
            // Page 0 now holds the three team circles, so row 3 is the last one, Sun.
            assertEquals("Sun", nameAt(activity, pager, 0, 3));
        }
    }

    /** The circle name in the given row of the pager's page (row 0 is the list's hint row). */
    public static String nameAt(FragmentActivity activity, ViewPager pager, int page, int row) throws Exception {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so this
        // finds the page's fragment without going through the adapter.
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        RecyclerView list = ((SmartRefreshRecycleView) fragment.getView().findViewById(
                com.garnomex.biz.circle.R.id.circle_rl)).getRecycleView();
        LocalServer.await(() -> list.getAdapter().getItemCount() > row);
        // Measuring and laying out in a tall 1080 by 5000 box makes the list create child views
        // for its rows, so getChildAt(row) can find the requested row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return ((TextView) list.getChildAt(row).findViewById(com.garnomex.biz.circle.R.id.circle_info_name))
                .getText().toString();
    }
}
