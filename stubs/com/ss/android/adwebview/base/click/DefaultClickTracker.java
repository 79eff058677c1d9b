/*
 * Stand-in for the ad web view SDK's click tracker (not served by any registry): keeps the
 * position and time of the last finger-up.
 */
package com.ss.android.adwebview.base.click;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

public class DefaultClickTracker implements ClickTracker {
    private int lastX;
    private int lastY;
    private long lastTimeMs;

    public DefaultClickTracker(Context context) {
    }

    @Override
    public void recordTouch(MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
            lastTimeMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public int getLastClickX() {
        return lastX;
    }

    @Override
    public int getLastClickY() {
        return lastY;
    }

    @Override
    public long getLastClickTimeMs() {
        return lastTimeMs;
    }
}
