/*
 * Suppresses repeated clicks on a view by remembering, per view, the time of the last accepted
 * click.
 */
package com.bytedance.sdk.open.aweme.util;

import android.view.View;

import java.util.WeakHashMap;

public class ViewClickFilter {
    private static final int CLICK_INTERVAL_MS = 1200;
    /**
     * Weak keys let views be garbage-collected without a matching clear() call.
     */
    private static final WeakHashMap<View, Long> lastClickTimes = new WeakHashMap<>();

    public static void clear() {
        lastClickTimes.clear();
    }

    public static boolean isFastClick(View view) {
        return isFastClick(view, CLICK_INTERVAL_MS);
    }

    public static boolean isFastClick(View view, long intervalMs) {
        if (view == null) {
            return false;
        }
        Long lastClickTime = lastClickTimes.get(view);
        // nanoTime is monotonic, so changes to the wall clock cannot shift the interval.
        long currentTimeByMs = System.nanoTime() / 1000000;
        if (lastClickTime == null) {
            lastClickTimes.put(view, currentTimeByMs);
            return false;
        }
        // A fast click does not move the stored time, so the window counts from the last accepted
        // click. With a click accepted at 1000 ms, a click at 2100 is fast (1100 ≤ 1200), and one
        // at 2300 is accepted and stored.
        boolean isFast = (currentTimeByMs - lastClickTime) <= intervalMs;
        if (!isFast){
            lastClickTimes.put(view, currentTimeByMs);
        }
        return isFast;
    }
}
