/*
 * Covers the debug memory overlay in two separate tests. The first drains the services that app
 * start-up already started, calls the overlay's static start and checks that no service or
 * activity was started. The second builds the service directly and triggers its start command. It
 * finds the newest view in Robolectric's window manager shadow and checks the memory text, then
 * sends a drag and reads the overlay's new layout position.
 */
package com.calvito.bcywebview.biz.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garnomex.biz.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The memory overlay of the debug tools: started as the debug screen's switch starts it, it floats a text with this
 * process's memory against the large memory class, and follows a drag; off the test channels the switch starts
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugMemoryMonitorServiceTest {

    @Test
    public void offTheTestChannelsNothingStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // The loop body is empty on purpose: each call takes one recorded service off the queue
        // until none remain, so the check below sees only what the next call starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the app's own start started
        }
        DebugMemoryMonitorService.startOverlayService();
        // Both queues must stay empty after the call: no service and no activity.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theOverlayShowsTheMemoryAndFollowsADrag() {
        DebugMemoryMonitorService service = Robolectric.buildService(DebugMemoryMonitorService.class).create().get();
        // The controller only ran create, so onStartCommand is called by hand with a null intent,
        // flags 0 and start id 1.
        service.onStartCommand(null, 0, 1);
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's window manager shadow keeps the views added through the window manager.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // The overlay is taken as the last view added.
        View overlay = views.get(views.size() - 1);
        TextView text = overlay.findViewById(R.id.content);
        // The text must be two runs of digits joined by a slash, such as 120/512; on failure the
        // message shows the actual text.
        assertTrue(text.getText().toString(), text.getText().toString().matches("\\d+/\\d+"));

        long now = SystemClock.uptimeMillis();
        // The down and move events share one timestamp; only their coordinates matter to the drag.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 340, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        // 80 equals the horizontal distance of the move, 130 minus 50.
        assertEquals(80, params.x);
        assertEquals(140, params.y);
        // Runs the tasks still queued on the main looper before the test ends.
        ShadowLooper.idleMainLooper();
    }
}
