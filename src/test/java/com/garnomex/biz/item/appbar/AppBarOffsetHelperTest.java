/*
 * Lays out a CoordinatorLayout holding an AppBarLayout with a 600 px scrolling header, then calls
 * AppBarOffsetHelper to set the header offset and animate it back. The helper's results are
 * checked through the offset reported by the app bar's behavior.
 */
package com.garnomex.biz.item.appbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The detail page's header offsets, as the video section moves them: set at once, then animated back open.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBarOffsetHelperTest {

    @Test
    public void theHeaderTakesTheOffsetAndAnimatesBackOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        AppBarLayout appBar = new AppBarLayout(activity);
        AppBarLayout.LayoutParams headerParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600);
        headerParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        appBar.addView(new View(activity), headerParams);
        coordinator.addView(appBar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(coordinator);
        // The layout must be measured and laid out before the behavior can move the app bar.
        coordinator.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        coordinator.layout(0, 0, 1080, 1920);
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();

        // -300 is half of the 600 px header, so the header is half collapsed.
        assertTrue(AppBarOffsetHelper.setHeaderOffset(appBar, -300));
        assertEquals(-300, behavior.getTopAndBottomOffset());

        assertTrue(AppBarOffsetHelper.animateHeaderOffset(appBar, 0));
        // Idling the main looper for one second lets the animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, behavior.getTopAndBottomOffset());
    }
}
