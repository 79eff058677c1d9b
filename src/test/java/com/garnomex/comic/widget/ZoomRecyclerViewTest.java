/*
 * Checks the page view's tap zones and double-tap zoom by sending it synthetic touches under
 * Robolectric. show() gives the view a fixed 900 by 900 size and points each zone listener at the
 * shared seen list, so each test asserts on the order of entries in that list. The tests advance
 * the main looper by hand so that gesture timeouts and the zoom animation run.
 */
package com.garnomex.comic.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The comic reader's page view: tap zones, and double-tap zoom in and back out. */
@RunWith(RobolectricTestRunner.class)
public class ZoomRecyclerViewTest {

    /**
     * JUnit builds a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> seen = new ArrayList<>();

    private ZoomRecyclerView show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomRecyclerView view = new ZoomRecyclerView(activity);
        // The zones are hit-tested against the view's size, so the view is measured and laid out
        // by hand to a known 900 by 900 before any tap.
        activity.setContentView(view, new FrameLayout.LayoutParams(900, 900));
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 900);
        view.setLeftClickListener(() -> { seen.add("left"); return null; });
        view.setRightClickListener(() -> { seen.add("right"); return null; });
        view.setBottomClickListener(() -> { seen.add("bottom"); return null; });
        view.setMiddleVerticalClickListener(() -> { seen.add("middle"); return null; });
        return view;
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down and the up share one down time and point and are 20 ms apart, so the view sees
        // a single short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapsFireTheirZones() {
        ZoomRecyclerView view = show();

        // A single tap near the lower left corner is expected to fire both the left and the bottom
        // listeners, in that order.
        tap(view, 100, 800);
        // The right edge at mid height fires right and then middle.
        tap(view, 800, 450);

        assertEquals(List.of("left", "bottom", "right", "middle"), seen);
    }

    @Test
    public void doubleTapZoomsToTheMaximumAndBack() {
        ZoomRecyclerView view = show();
        List<Float> finished = new ArrayList<>();
        view.setOnScaleListener(new ScaleListener() {
            @Override
            public void onScaleChanged(int direction, float scale) {
            }

            @Override
            public void onScaleStateChanged(int direction, int state) {
                seen.add(direction + ":" + state);
            }

            @Override
            public void onScaleFinished(int direction, float scale) {
                finished.add(scale);
            }
        });
        view.setEnableScale(true);

        // Each round is one double tap: the first round zooms in to DEFAULT_MAX_SCALE and the
        // second returns to DEFAULT_SCALE.
        for (int i = 0; i < 2; i++) {
            tap(view, 450, 450);
            // The 100 ms gap keeps the second tap inside the platform's double-tap timeout.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            tap(view, 450, 450);
            // The one-second idle lets the zoom animation finish and flush any pending tap
            // handling before the next round.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        // No zone entries are expected from the centre taps, only the two state callbacks,
        // recorded as direction:state.
        assertEquals(List.of("2:1000", "2:1001"), seen);
        assertEquals(List.of(ZoomRecyclerView.DEFAULT_MAX_SCALE, ZoomRecyclerView.DEFAULT_SCALE), finished);
    }
}
