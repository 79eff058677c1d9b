/*
 * Gives the bangumi list screen four bangumis of types 1, 2, 3 and 2 through its Intent. It then
 * lays the list out by hand at a fixed size and checks which of them become cells and where they
 * sit. App and Fresco are set up before the activity is built. A click on the first cell must
 * start the detail screen with that bangumi's id.
 */
package com.calvito.bcywebview.biz.bangumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnomex.biz.bangumi.R;
import com.garnomex.biz.bangumi.detail.BangumiDetailActivity;
import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.commonbiz.widget.smartrefresh.SmartRefreshRecycleView;
import com.garnomex.lib.base.App;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The older bangumi list screen: of the bangumis its Intent hands in, it shows only the items (no titles or read
 * rows), three covers a row, and a tapped cover opens that bangumi's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class BangumiListActivityTest {

    /**
     * An empty cover gives no image address; the type decides whether the entry is kept as a grid
     * item.
     */
    private static Bangumi bangumi(String id, String name, int type) {
        Bangumi bangumi = new Bangumi();
        bangumi.setId(id);
        bangumi.setName(name);
        bangumi.setCover("");
        bangumi.setType(type);
        return bangumi;
    }

    @Test
    public void showsTheHandedItemsInAGridAndOpensOne() {
        Application app = RuntimeEnvironment.getApplication();
        App.onCreate(app);
        // The app's nativeLibraryDir is given an existing directory before Fresco is initialised.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        ArrayList<Bangumi> handed = new ArrayList<>();
        // Of these four, only the two of type 2, Blossom Road and Rain Garden, are expected as
        // cells; types 1 and 3 are dropped.
        handed.add(bangumi("1", "Spring", 1));
        handed.add(bangumi("11", "Blossom Road", 2));
        handed.add(bangumi("3", "Read", 3));
        handed.add(bangumi("12", "Rain Garden", 2));
        Intent intent = new Intent(app, BangumiListActivity.class).putExtra("valueone", handed);
        BangumiListActivity activity = Robolectric.buildActivity(BangumiListActivity.class, intent).setup().get();

        RecyclerView list = ((SmartRefreshRecycleView) activity.findViewById(R.id.recleview)).getRefreshableView();
        // The list gets no layout pass by itself in this test, so it is measured and laid out at
        // 1080 by 2000 to create its child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        // Two children means that only the type 2 entries became cells.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // The cells keep the order in which the Intent handed the items in.
        assertEquals("Blossom Road", ((TextView) first.findViewById(R.id.bangumi_text)).getText().toString());
        assertEquals("Rain Garden", ((TextView) second.findViewById(R.id.bangumi_text)).getText().toString());
        // one column each, side by side in the same row, the first inset from the left edge
        assertEquals(first.getTop(), second.getTop());
        // The first cell starts right of the left edge, and the second starts past the first one's
        // right edge.
        assertTrue(first.getLeft() > 0 && second.getLeft() > first.getRight());

        // Clicking the first cell starts the detail screen for Blossom Road.
        first.performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BangumiDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail screen gets the id "11" of the clicked bangumi as bangumi_id.
        assertEquals("11", started.getStringExtra("bangumi_id"));
    }
}
