/*
 * Opens the filter entry screen with the circle's name and id and a tag's name and id, against
 * LocalApi set up with the /apiv2/search/ prefix and answering with two works. It checks the
 * by-tag search request and the title and tag text shown above the list. It then checks the two
 * works' text in the list once the list is laid out.
 */
package com.calvito.bcywebview.biz.circles.filtrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshRecycleView;
import com.calvito.bcywebview.biz.LocalApi;
import com.garnomex.app.LocalServer;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older filter entry of a circle, opened with the circle and a tag as the filter screen opens it: it asks the
 * circle's works under the tag and lists them, the circle's name and the tag above.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class LegacyCircleFiltrateDetailActivityTest {

    @Test
    public void listsTheCirclesWorksUnderTheTag() throws Exception {
        // The answer holds two note items, and each item's plain text becomes its row's text.
        try (LocalApi api = new LocalApi("/apiv2/search/", path -> "{\"ItemList\":["
                + "{\"item_detail\":{\"item_id\":\"42\",\"type\":\"note\",\"plain\":\"A cos work\"}},"
                + "{\"item_detail\":{\"item_id\":\"43\",\"type\":\"note\",\"plain\":\"A second work\"}}]}")) {
            LocalServer.signIn(42);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleFiltrateDetailActivity.class)
                    .putExtra("circleName", "Cos circle").putExtra("tagName", "Cos").putExtra("circleId", "7")
                    .putExtra("id", "33");
            CircleFiltrateDetailActivity activity = Robolectric.buildActivity(CircleFiltrateDetailActivity.class, intent)
                    .setup().get();
            api.waitFor(1);
            assertEquals("/apiv2/search/item/bytag", api.paths.get(0));
            // The request parameters carry the circle name and the tag name together as one array,
            // in that order.
            assertTrue(api.params.get(0).toString(), api.params.get(0).toString().contains("[\"Cos circle\",\"Cos\"]"));
            assertEquals("Cos circle", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("Cos", ((TextView) activity.findViewById(R.id.tv_album_warn)).getText().toString());
            RecyclerView list = ((PullToRefreshRecycleView) activity.findViewById(R.id.prv_circle_filtrate_detail))
                    .getRefreshableView();
            // Three items: the two works plus one further row after them.
            LocalServer.await(() -> list.getAdapter().getItemCount() == 3);
            // Laying out in a 1080 by 5000 box creates the child views, so rows 0 and 1 can be
            // read as TextViews.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 5000);
            assertEquals("A cos work", ((TextView) list.getChildAt(0)).getText().toString());
            assertEquals("A second work", ((TextView) list.getChildAt(1)).getText().toString());
        }
    }
}
