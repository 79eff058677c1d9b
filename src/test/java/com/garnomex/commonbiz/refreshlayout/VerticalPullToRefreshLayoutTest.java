package com.garnomex.commonbiz.refreshlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile pages' pull-to-refresh: a downward pull takes the gesture from the content and starts the refresh
 * spinner, while a drag that starts sideways stays with the content under it (its tabs and pagers) to the end of the
 * gesture, even when it turns downward.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalPullToRefreshLayoutTest {
    private VerticalPullToRefreshLayout layout;
    private final List<Integer> contentMoves = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new VerticalPullToRefreshLayout(activity, null);
        View content = new View(activity);
        content.setOnTouchListener((v, event) -> {
            contentMoves.add(event.getActionMasked());
            return true;
        });
        layout.addView(content);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPullDownRefreshes() {
        drag(100, 100, 100, 700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the spinner shows", layout.isRefreshing());
        assertTrue("the content loses the gesture", contentMoves.contains(MotionEvent.ACTION_CANCEL));
    }

    @Test
    public void aSidewaysDragStaysWithTheContent() {
        drag(100, 100, 300, 700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(layout.isRefreshing());
        assertEquals(MotionEvent.ACTION_UP, (int) contentMoves.get(contentMoves.size() - 1));
        assertFalse(contentMoves.contains(MotionEvent.ACTION_CANCEL));
    }

    /** Down at the start, a first move straight at (toX, startY + 20), then down to toY in steps, and up. */
    private void drag(float x, float y, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        send(down, MotionEvent.ACTION_DOWN, x, y);
        send(down, MotionEvent.ACTION_MOVE, toX, y + 20);
        for (float at = y + 20; at < toY; at += 40) {
            send(down, MotionEvent.ACTION_MOVE, toX, at);
        }
        send(down, MotionEvent.ACTION_UP, toX, toY);
    }

    private void send(long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }
}
