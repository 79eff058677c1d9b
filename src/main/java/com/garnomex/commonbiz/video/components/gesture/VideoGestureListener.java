/*
 * Turns raw touch events on a video surface into seek, brightness/volume and tap callbacks on a
 * GestureCallback. handleTouch first closes any gesture in progress on up or cancel, then hands
 * the event to an internal GestureDetector, which calls back into onDown, onScroll and the tap
 * methods of this same object. onDown sizes the step values from the screen or video dimensions,
 * and onScroll routes each scroll step to a horizontal seek handler or a vertical adjust handler.
 * The state field locks a gesture to whichever mode it enters first until the finger lifts. Most
 * methods first offer their call to PatchProxy and return the proxy's result instead when it
 * reports supported.
 */
package com.garnomex.commonbiz.video.components.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.garnomex.lib.base.App;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    public static ChangeQuickRedirect quickRedirect;
    private static final int NO_STATE = -1;
    private static final int STATE_SEEK = 0;
    private static final int STATE_VOLUME = 1;

    // constants
    private static final int MIN_SWIPE_DISTANCE = 10;
    /**
     * Screen width is split into this many steps, each worth one second of seek; at 1080 px wide
     * one step is 1080 / 90 = 12 px.
     */
    private static final int SEEK_STEP_DIVISOR = 90;
    /**
     * These divisors are applied in onDown: at a height of 1400 px, volumeStep is 1400 / 0.7 =
     * 2000 and brightnessStep is 1400 / 1.2, about 1167.
     */
    private static final float VOLUME_SCALE = 0.7f;
    private static final float BRIGHTNESS_SCALE = 1.2f;

    private GestureDetector gestureDetector;
    /**
     * Mode of the current touch stream; stays NO_STATE until a scroll passes the minimum distance,
     * and only handleTouch resets it, on up or cancel.
     */
    private int state = NO_STATE;
    private int seekStep;
    private float volumeStep;
    private float brightnessStep;
    /**
     * Whole seek steps of the latest horizontal scroll, measured from the down point; it is kept
     * after the scroll so onSeekEnd can report it when the finger lifts.
     */
    private int seekOffset;
    private GestureCallback listener;
    private int videoWidth;
    /**
     * When positive, used instead of the screen height to size the vertical steps.
     */
    private int videoHeight;

    public VideoGestureListener(Context context) {
        this(context, null);
    }

    public VideoGestureListener(Context context, GestureCallback listener) {
        // Passing this object also makes it the detector's double-tap listener, because
        // SimpleOnGestureListener implements that interface; that is what lets
        // onSingleTapConfirmed and onDoubleTap fire.
        gestureDetector = new GestureDetector(context, this);
        this.listener = listener;
    }

    /**
     * Callers must feed every event of the stream here. The return value is the detector's result,
     * so a down event reports true through onDown.
     */
    public boolean handleTouch(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 21280);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // End callbacks fire before the
        // detector sees this event, so they report the offset from the last scroll.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (state == STATE_SEEK && listener != null) {
                // Whole steps become milliseconds: 20 steps are reported as 20000.
                listener.onSeekEnd(seekOffset * 1000);
            } else if (state == STATE_VOLUME && listener != null) {
                // The side is taken from where the finger lifts, not from where it went down.
                if (event.getX() < getScreenWidth() / 2.0)
                    listener.onSwipeEndLeft();
                else
                    listener.onSwipeEndRight();
            }
            // Resetting here lets the next gesture pick either mode.
            state = NO_STATE;
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void setListener(GestureCallback listener) {
        this.listener = listener;
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, quickRedirect, false, 21286);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // isLeft is true when the down x lies left of the screen's horizontal middle.
        if (listener != null)
            listener.onGestureStart(e.getX() < getScreenWidth() / 2.0, e);
        // Steps are recomputed on every down, so a new screen size or video height takes effect on
        // the next gesture.
        seekStep = getScreenWidth() / SEEK_STEP_DIVISOR;
        volumeStep = getScreenHeight() / VOLUME_SCALE;
        brightnessStep = getScreenHeight() / BRIGHTNESS_SCALE;
        // Returning true makes handleTouch report the down event as consumed, which a view's touch
        // handling needs in order to keep receiving the rest of the stream.
        return true;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e1, e2, new Float(velocityX), new Float(velocityY)}, this, quickRedirect, false, 21285);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e1, e2, new Float(distanceX), new Float(distanceY)}, this, quickRedirect, false, 21290);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // When handleScroll returns false, the superclass result, false, is returned instead.
        if (handleScroll(e1, e2, distanceX, distanceY))
            return true;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, quickRedirect, false, 21283);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // With no listener set, taps are reported as not consumed.
        return listener != null && listener.onSingleTap(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, quickRedirect, false, 21287);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return listener != null && listener.onDoubleTapped(e);
    }

    private boolean handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e1, e2, new Float(distanceX), new Float(distanceY)}, this, quickRedirect, false, 21281);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        boolean res = false;
        // The detector can pass a null first event; such steps are ignored.
        if (e1 == null || e2 == null) return false;
        // Per-step distances pick the axis: a step that moves more vertically than horizontally
        // goes to the vertical handler, and an exact tie, such as a zero step, does nothing.
        float dis = Math.abs(distanceY) - Math.abs(distanceX);
        if (dis > 0) {
            res = handleVerticalScroll(e1, e2, distanceX, distanceY);
        } else if (dis < 0) {
            res = handleSeekScroll(e1, e2, distanceX, distanceY);
        }

        return res;
    }

    private boolean handleVerticalScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e1, e2, new Float(distanceX), new Float(distanceY)}, this, quickRedirect, false, 21288);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // A gesture that is already seeking never switches to vertical adjustment.
        if (state == STATE_SEEK)
            return false;
        // This is the total offset from the down point, so the 10 px threshold applies to the
        // whole drag rather than to one step.
        float dis = getDeltaY(e1, e2);
        if (Math.abs(dis) < MIN_SWIPE_DISTANCE)
            return false;
        float screenX = e2.getX();
        if (listener != null) {
            // Left half: onBrightnessChanged gets the incremental distanceY divided by volumeStep,
            // which is positive when moving up. Right half: onVolumeChanged gets the negated total
            // delta over brightnessStep, so a drag 200 px up with a step of 1167 gives about 0.17.
            if (screenX < getScreenWidth() / 2.0)
                listener.onBrightnessChanged(distanceY / volumeStep);
            else
                listener.onVolumeChanged(-dis / brightnessStep);
        }
        state = STATE_VOLUME;
        return true;
    }


    private boolean handleSeekScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e1, e2, new Float(distanceX), new Float(distanceY)}, this, quickRedirect, false, 21291);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        if (state == STATE_VOLUME)
            return false;
        float dis = getDeltaX(e1, e2);
        if (Math.abs(dis) < MIN_SWIPE_DISTANCE)
            return false;
        // Example: a 1080 px screen gives a seekStep of 12, and a drag 250 px right gives
        // (int)(250 / 12) = 20 steps, reported as 20000 ms. Dragging left gives negative values,
        // and the cast truncates toward zero.
        seekOffset = (int) (dis / seekStep);
        if (listener != null)
            listener.onSeekProgress(seekOffset * 1000);
        state = STATE_SEEK;
        return false;
    }


    private float getDeltaX(MotionEvent e1, MotionEvent e2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e1, e2}, this, quickRedirect, false, 21279);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }

        return e2.getX() - e1.getX();
    }

    private float getDeltaY(MotionEvent e1, MotionEvent e2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e1, e2}, this, quickRedirect, false, 21282);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }

        return e2.getY() - e1.getY();
    }

    private int getScreenWidth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21284);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }

        return UIUtils.getScreenWidth(App.context());
    }

    private int getScreenHeight() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21289);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }

        // A non-positive video height, including the default 0 before setVideoSize, falls back to
        // the screen height.
        if (videoHeight <= 0) {
            return UIUtils.getScreenHeight(App.context());
        } else {
            return videoHeight;
        }
    }


    /**
     * Taps return false and every other callback does nothing, so a subclass can override only the
     * callbacks it needs.
     */
    public static class NoOpGestureCallback implements GestureCallback {

        @Override
        public boolean onSingleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapped(MotionEvent event) {
            return false;
        }

        @Override
        public void onGestureStart(boolean isLeft, MotionEvent event) {

        }

        @Override
        public void onSeekProgress(int ms) {

        }

        @Override
        public void onSeekEnd(int ms) {

        }

        @Override
        public void onVolumeChanged(float deltaVolume) {

        }

        @Override
        public void onSwipeEndLeft() {

        }

        @Override
        public void onSwipeEndRight() {

        }

        @Override
        public void onBrightnessChanged(float deltaBrightness) {

        }
    }


    /**
     * Seek times are in milliseconds, computed as whole seek steps times 1000. isLeft and the
     * swipe-end pair split the screen at half its width.
     */
    public interface GestureCallback {
        boolean onSingleTap(MotionEvent e);

        boolean onDoubleTapped(MotionEvent event);

        void onGestureStart(boolean isLeft, MotionEvent event);

        /**
         * Called on each qualifying horizontal scroll step with the signed offset from the down
         * point.
         */
        void onSeekProgress(int ms);

        void onSeekEnd(int ms);

        void onVolumeChanged(float deltaVolume);

        void onSwipeEndLeft();

        void onSwipeEndRight();

        void onBrightnessChanged(float deltaBrightness);


    }

}
