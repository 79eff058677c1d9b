/*
 * Animates a zoom of a GestureImageView from its current scale and position to targetScale times
 * that scale over duration milliseconds. The caller drives it by calling advance with the time
 * since the last frame. The first call after construction or reset snapshots the view and fixes
 * the total movement, and later calls interpolate linearly. Frame values go only to the
 * AnimationListener and are never applied to the view here. targetScale and the pivot are read
 * only at the snapshot, while duration is read on every frame.
 */
package com.garnomex.commonbiz.photo.polites;

import android.graphics.PointF;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ZoomAnimator implements FrameAnimator{
    public static ChangeQuickRedirect changeQuickRedirect;

    private AnimationListener listener;

    private float startX;
    private float startY;
    private float startScale;

    private float deltaX;
    private float deltaY;
    private float deltaScale;

    private float pivotX;
    private float pivotY;

    private float targetScale;

    /**
     * Set again by reset so the next advance re-reads the view instead of reusing the previous
     * run's start values and deltas.
     */
    private boolean needInit = true;

    private long duration = 200;
    private long elapsed = 0;

    @Override
    public boolean advance(GestureImageView view, long deltaMs) {
        // When the proxy reports a registered replacement, its result is returned and none of the
        // logic below runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Long(deltaMs)}, this, changeQuickRedirect, false, 20340);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // On the first frame, capture the start state and work out how far to move and scale
        if (needInit) {
            needInit = false;
            startX = view.getImageX();
            startY = view.getImageY();
            startScale = view.getScale();
            // targetScale is a multiplier of the starting scale. With startScale 2 and targetScale
            // 1.5 the change is 3 - 2 = 1, so the last frame reports scale 3.
            deltaScale = targetScale * startScale - startScale;
            // The pivot is used only when the scale grows. Otherwise, for example with targetScale
            // 1 or below and a positive start scale, the image moves toward the view's center.
            if (deltaScale > 0) {
                ZoomCenterCalculator zc = new ZoomCenterCalculator();
                zc.setStart(new PointF(pivotX, pivotY));
                zc.setEnd(new PointF(startX, startY));
                zc.calculateLength();
                // The pivot-to-image distance is multiplied by targetScale before the end point is
                // recomputed, and the offset to that end point becomes the move.
                zc.length = zc.getLength() * targetScale;
                zc.calculateEndPoint();
                deltaX = zc.end.x - startX;
                deltaY = zc.end.y - startY;
            } else {
                deltaX = view.getCenterX() - startX;
                deltaY = view.getCenterY() - startY;
            }
        }

        elapsed += deltaMs;
        // With the default 200 ms and a 50 ms frame, pct is 0.25, giving scale 2.25 in the example
        // above. A duration of 0 makes pct infinite or NaN, both fail pct < 1, so the animation
        // finishes on its first frame.
        float pct = (float) elapsed / duration;
        if (pct < 1) {
            // A frame with no elapsed time reports nothing but keeps the animation running.
            if (pct > 0) {
                float newScale = startScale + deltaScale * pct;
                float newX = startX + deltaX * pct;
                float newY = startY + deltaY * pct;
                if (listener != null) {
                    listener.onAnimationUpdate(newScale, newX, newY);
                }
            }
            return true;
        }
        // The full deltas are used instead of pct so the last frame lands exactly on the target
        // even when elapsed overshoots duration.
        float newScale = startScale + deltaScale;
        float newX = startX + deltaX;
        float newY = startY + deltaY;
        if (listener != null) {
            listener.onAnimationUpdate(newScale, newX, newY);
            listener.onAnimationEnd();
        }
        // false means finished. Later calls without reset keep returning false and resend the
        // final frame and end callback.
        return false;
    }

    /**
     * Call this before reusing the animator so the next advance takes a fresh snapshot and times
     * from zero.
     */
    public void reset() {
        needInit = true;
        elapsed = 0;
    }

    public float getTargetScale() {
        return targetScale;
    }

    public void setTargetScale(float targetScale) {
        this.targetScale = targetScale;
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public AnimationListener getListener() {
        return listener;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }
}
