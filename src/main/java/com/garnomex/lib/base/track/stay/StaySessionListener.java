/*
 * Callback that receives the summary when a stay session finishes.
 */
package com.garnomex.lib.base.track.stay;

public interface StaySessionListener {
    void onFinish(StaySummary summary);
}
