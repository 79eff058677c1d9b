/*
 * Receives each animation frame's scale and position, then an end signal.
 */
package com.garnomex.commonbiz.photo.polites;

public interface AnimationListener {
    void onAnimationEnd();
    void onAnimationUpdate(float scale, float x, float y);
}
