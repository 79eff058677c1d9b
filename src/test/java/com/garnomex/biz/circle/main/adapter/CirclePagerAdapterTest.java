/*
 * Builds a ViewPager in a plain activity with a CirclePagerAdapter over an empty list and lays it
 * out. It checks that the pager holds one page, then sets the adapter to null and checks that the
 * page is gone.
 */
package com.garnomex.biz.circle.main.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garnomex.lib.list.SimpleImpressionManager;
import com.tencent.mmkv.ShadowMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The hot circles pager's one page: a pager whose adapter is cleared takes the page away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class CirclePagerAdapterTest {

    @Test
    public void clearingThePagersAdapterRemovesThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        // Even with an empty circle list, the adapter yields the one page the assertion below
        // counts.
        pager.setAdapter(new CirclePagerAdapter(new ArrayList<>(), new SimpleImpressionManager()));
        // ViewPager creates its page views during measure and layout, so the child count is read
        // after an exact 1080×1920 pass.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        assertEquals(1, pager.getChildCount());

        // Removing the adapter must remove the page view at once, with no further layout.
        pager.setAdapter(null);
        assertEquals(0, pager.getChildCount());
    }
}
