/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it), written from the app's calls.
 */
package com.garnomex.commonbiz.danmaku.core.danmaku.model;

/**
 * The clock the view places danmakus by. A plain timer is advanced by the view while it runs; a
 * subclass (the player's sync) answers the playback position itself.
 */
public class DanmakuTimer {
    public long currMillisecond;

    public long getCurrentTime() {
        return currMillisecond;
    }

    /** 2 while the clock runs, 1 while it stands. */
    public int getState() {
        return 2;
    }

    public boolean isTimeValid() {
        return true;
    }

    public void markTimeValid() {
    }
}
