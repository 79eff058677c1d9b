package com.garnomex.lib.base.slide;

/**
 * Slideable view draw listener.
 */

public interface OnSlideDrawListener {

    /**
     * Called just before the previous page is drawn under a sliding page.
     */
    void onSlideableViewDraw();
}
