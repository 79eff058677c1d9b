/*
 * Checks that the recycler-based pull-to-refresh starts a refresh only when its list is at the
 * very top. It uses a real LinearLayoutManager and fixed-height rows so scroll offsets are exact.
 * The single test runs three steps on one view in order: a pull while scrolled down, a pull after
 * returning to the top, then onRefreshComplete.
 */
package com.calvito.bcywebview.base.view.pulltorefresh;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The recycler pull-to-refresh: a pull refreshes only while the first row sits flush at the top. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRecycleViewTest {

    /**
     * Same gesture as the list test's drag: a down, ten even moves 10 ms apart, then an up. Unlike
     * that helper, it also idles the main looper for 300 ms afterwards, so callers can assert
     * right away.
     */
    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void pullsOnlyFromTheTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshRecycleView view = new PullToRefreshRecycleView(activity);
        RecyclerView list = view.getRefreshableView();
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Each row is exactly 100 pixels tall, so eight rows fit in the 800-pixel view.
                // The fifty rows make 5000 pixels of content, enough to scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        activity.setContentView(view, new FrameLayout.LayoutParams(600, 800));
        ShadowLooper.idleMainLooper();
        List<Object> refreshed = new ArrayList<>();
        view.setOnRefreshListener(refreshed::add);

        // Scrolling 250 pixels puts rows 0 and 1 fully above the top and row 2 half off. No row
        // sits flush, so the 600-pixel pull must not refresh.
        list.scrollBy(0, 250);
        ShadowLooper.idleMainLooper();
        drag(view, 100, 700);
        assertTrue(refreshed.isEmpty());

        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        drag(view, 100, 700);
        // Back at position 0 the same pull refreshes once. The listener receives the
        // pull-to-refresh view itself rather than the inner RecyclerView.
        assertEquals(List.of(view), refreshed);
        assertTrue(view.isRefreshing());

        // Completing the refresh and letting 300 ms of animation run clears the refreshing state.
        view.onRefreshComplete();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(view.isRefreshing());
    }
}
