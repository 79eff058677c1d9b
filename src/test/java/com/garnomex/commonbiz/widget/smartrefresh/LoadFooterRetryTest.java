/*
 * Builds SmartRefreshRecycleView in a Robolectric activity, registers a listener cast to b that
 * counts its calls, and moves the main looper clock by hand. The test checks the count after c(0,
 * 250, 1f), and then that the footer_fail_tv text is visible after u(false). A tap on that text
 * must raise the count to 2 and hide the text again.
 */
package com.garnomex.commonbiz.widget.smartrefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garnomex.commbizwidget.R;
import com.scwang.smartrefresh.layout.f.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A list screen's refresh layout: a page that fails to load shows the footer's retry row, and tapping it asks the
 * screen for the page again.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadFooterRetryTest {
    @Test
    public void failedPageShowsRetryThatLoadsAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartRefreshRecycleView list = new SmartRefreshRecycleView(activity);
        activity.setContentView(list);
        int[] loads = {0};
        // An int array so the lambda can increment the count.
        list.a((b) layout -> loads[0]++);

        list.c(0, 250, 1f);
        // Lets half a second of posted work run before the first load is counted.
        idle(500);
        assertEquals(1, loads[0]);

        list.u(false);
        idle(1000);
        TextView retry = list.findViewById(R.id.footer_fail_tv);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The tap must call the same listener a second time and hide the retry text.
        retry.performClick();
        idle(500);
        assertEquals(2, loads[0]);
        assertEquals(View.GONE, retry.getVisibility());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
