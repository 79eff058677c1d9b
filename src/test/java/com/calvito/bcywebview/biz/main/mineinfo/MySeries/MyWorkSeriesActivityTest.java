/*
 * Robolectric test of the older series list. It uses a LocalApi stub on the series prefix whose
 * answer is kept in a one-element array, so the same test can serve two series first and then
 * none. The first activity must show two data rows, not counting header and footer views, with
 * "Sky" second. The second activity is built after the answer changes to an empty array, and
 * clicking its empty-state text must start NovelActivity.
 */
package com.calvito.bcywebview.biz.main.mineinfo.MySeries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.LocalApi;
import com.calvito.bcywebview.biz.main.discover.novel.NovelActivity;
import com.garnomex.app.LocalServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older list of the user's series: one row per series the server gives; with none, the empty state's link
 * opens the novel channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MyWorkSeriesActivityTest {
    @Test
    public void showsTheSeriesOrLinksToTheNovelChannel() throws Exception {
        // The answer lives in a one-element array because the lambda can only capture an
        // effectively final local; this way it still sees the later change to "[]".
        String[] answer = {"[{\"wns_id\":\"1\",\"title\":\"Sea\"},{\"wns_id\":\"2\",\"title\":\"Sky\"}]"};
        try (LocalApi api = new LocalApi("/api/series/", path -> answer[0])) {
            LocalServer.signIn(42);
            MyWorkSeriesActivity activity = Robolectric.buildActivity(MyWorkSeriesActivity.class).setup().get();
            api.waitFor(1);
            // The screen requests mySeriesList under the prefix the stub serves.
            assertEquals("/api/series/mySeriesList", api.paths.get(0));
            ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv)).getRefreshableView();
            // measure(0, 0) is UNSPECIFIED both ways, so rows keep their natural height. layout
            // then gives the list a frame and creates its child views.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // The wrapped adapter counts header and footer views, so they are subtracted to leave
            // only the 2 series rows.
            assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
            // The header count plus 1 is the index of the second data row, the series titled Sky.
            assertEquals("Sky", ((TextView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.tv_set_title))
                    .getText().toString());

            answer[0] = "[]";
            MyWorkSeriesActivity empty = Robolectric.buildActivity(MyWorkSeriesActivity.class).setup().get();
            // waitFor(2) counts requests from both activities: one from the first screen, one from
            // the empty one.
            api.waitFor(2);
            // The click starts the next activity from empty itself, which is why shadowOf(empty)
            // is the one that records it.
            empty.findViewById(R.id.tv_desc_two).performClick();
            assertEquals(NovelActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
