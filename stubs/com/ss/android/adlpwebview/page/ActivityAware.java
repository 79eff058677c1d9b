/*
 * Stand-in for the ad landing-page SDK's click source (not served by any registry): where and
 * when the person last touched the page.
 */
package com.ss.android.adlpwebview.page;

import android.graphics.Point;

public interface ActivityAware {
    Point getLastClickPosition();

    long getLastClickTimeMs();
}
