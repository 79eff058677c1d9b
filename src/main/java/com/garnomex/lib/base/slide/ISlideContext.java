/*
 * Gives access to the SlideFrameLayout that hosts a swipe-back page.
 */
package com.garnomex.lib.base.slide;

public interface ISlideContext {
    SlideFrameLayout getSlideFrameLayout();
}
