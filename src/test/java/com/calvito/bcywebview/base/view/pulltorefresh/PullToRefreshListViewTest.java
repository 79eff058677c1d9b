/*
 * Drives the pull-to-refresh list with synthetic touch gestures under Robolectric and checks the
 * refresh callback and the view's vertical scroll offset. Each test builds the view with show(),
 * registers a listener that records its calls, and drags with drag(). It then idles the main
 * looper for 300 ms so posted scroll animations settle before asserting. The first test runs a
 * short pull, a long pull and onRefreshComplete on one view in that order.
 */
package com.calvito.bcywebview.base.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The legacy list screens' pull-to-refresh list: a pull from the top asks for a refresh, and completing it resets. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Lays the view out at 600 by 800 pixels in a fresh activity and drains the main looper, so
     * the list has measured rows before any touch arrives.
     */
    private PullToRefreshListView show(List<String> rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        view.getRefreshableView().setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(view, new FrameLayout.LayoutParams(600, 800));
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Replays one gesture at x = 100: a down at fromY, ten moves spaced evenly in distance and 10
     * ms apart, then an up at 120 ms. For 100 to 700 the moves land at 160, 220 and so on up to
     * 700, 60 pixels apart.
     */
    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullPastTheHeaderRefreshesAndCompletingResets() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        PullToRefreshListView view = show(rows);
        List<ListView> refreshed = new ArrayList<>();
        view.setOnRefreshListener(refreshView -> refreshed.add(refreshView.getRefreshableView()));

        // A 40-pixel pull, 4 pixels per move, stays short of a refresh, and the view springs back
        // to a scroll of zero.
        drag(view, 100, 100 + 40);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue("a short pull does not refresh", refreshed.isEmpty());
        assertEquals(0, view.getScrollY());

        // A 600-pixel pull calls the listener exactly once, with the inner ListView. The view
        // stays scrolled up by the header height, the negative offset that keeps the header shown
        // while refreshing.
        drag(view, 100, 700);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of(view.getRefreshableView()), refreshed);
        assertTrue(view.isRefreshing());
        assertEquals(-view.getHeaderSize(), view.getScrollY());

        view.onRefreshComplete();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void listScrolledDownDoesNotPull() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            rows.add("row " + i);
        }
        PullToRefreshListView view = show(rows);
        List<Object> refreshed = new ArrayList<>();
        view.setOnRefreshListener(refreshed::add);
        // Moving the selection to row 30 takes the list off its first row, so the same long pull
        // must not start a refresh.
        view.getRefreshableView().setSelection(30);
        ShadowLooper.idleMainLooper();

        drag(view, 100, 700);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(refreshed.isEmpty());
        assertFalse(view.isRefreshing());
    }
}
