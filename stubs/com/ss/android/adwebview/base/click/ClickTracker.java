/*
 * Stand-in for the ad web view SDK's click tracker (not served by any registry): remembers where
 * and when the page was last touched.
 */
package com.ss.android.adwebview.base.click;

import android.view.MotionEvent;

public interface ClickTracker {
    void recordTouch(MotionEvent event);

    int getLastClickX();

    int getLastClickY();

    long getLastClickTimeMs();
}
