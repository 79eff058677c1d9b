package com.bytedance.awemeopen.apps.framework.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming within 500 ms of the last one it passed on.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500L;

    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
