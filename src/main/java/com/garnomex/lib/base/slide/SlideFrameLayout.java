/*
 * Uses a ViewDragHelper that may capture only child 0, and only when the gesture's down event fell
 * within edgeSize pixels of the left edge. While dragging, the child's left is clamped to the
 * range 0 to width, and each listener gets left/width. On release the child settles fully out or
 * back to 0; computeScroll drives that animation and tells the listeners on each frame whether it
 * is still settling. dispatchDraw paints the snapshot set by offsetPreviousSnapshot in the strip
 * the panel has uncovered, before drawing the children. reset clears the snapshot and moves the
 * panel back.
 */
package com.garnomex.lib.base.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame a slide-to-go-back activity puts around its content: a drag that starts at the left edge
 * moves the first child to the right, the previous page's snapshot is drawn behind it, and each
 * SlidingListener is told the slide offset (0 at rest, 1 fully slid out) and when settling goes on.
 */
public class SlideFrameLayout extends FrameLayout {

    public interface SlidingListener {
        void onPanelSlide(View panel, float slideOffset);

        void continueSettling(View panel, boolean finished);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Callbacks iterate over a copy of this list, so a listener may add or remove itself while
     * being called.
     */
    private final List<SlidingListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private boolean slideable = true;
    private int edgeSize;
    private boolean downAtEdge;
    private View previousView;
    private float previousOffset;
    private Drawable previousBackground;

    public SlideFrameLayout(Context context) {
        super(context);
        // 20dp rounded to the nearest pixel: at density 3 that is 60.5, which truncates to 60px.
        edgeSize = (int) (context.getResources().getDisplayMetrics().density * 20 + 0.5f);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        setWillNotDraw(false);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    /**
     * A listener already in the list is not added twice.
     */
    public void addSlidingListener(SlidingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSlidingListener(SlidingListener listener) {
        listeners.remove(listener);
    }

    /**
     * The view is drawn shifted right by offset pixels, with the background under it; invalidate
     * shows the change at once.
     */
    public void offsetPreviousSnapshot(View view, float offset, Drawable background) {
        previousView = view;
        previousOffset = offset;
        previousBackground = background;
        invalidate();
    }

    public void reset() {
        previousView = null;
        previousBackground = null;
        View panel = getChildAt(0);
        // offsetLeftAndRight moves the panel back to left 0 without a new layout pass.
        if (panel != null && panel.getLeft() != 0) {
            panel.offsetLeftAndRight(-panel.getLeft());
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When sliding is off or there is no child, touches behave as in a plain FrameLayout.
        if (!slideable || getChildCount() == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Whether a gesture started at the edge is decided once, at ACTION_DOWN, in this
            // view's coordinates; later events of the same gesture reuse that answer.
            downAtEdge = ev.getX() <= edgeSize;
        }
        // Only gestures that start at the edge can be intercepted; all others go to the children.
        return downAtEdge && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures that didn't start at the edge fall back to the default handling.
        if (!slideable || !downAtEdge) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle animation one step, and this stays true while it is still
        // moving. Listeners are told on every frame, including the last one with false.
        boolean settling = dragHelper.continueSettling(true);
        View panel = getChildAt(0);
        for (SlidingListener listener : new ArrayList<>(listeners)) {
            listener.continueSettling(panel, settling);
        }
        // Schedules the next frame until settling ends.
        if (settling) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View panel = getChildAt(0);
        // Draws only while the panel is moved right. The clip to the uncovered strip keeps the
        // snapshot from drawing under the panel.
        if (previousView != null && panel != null && panel.getLeft() > 0) {
            int save = canvas.save();
            canvas.clipRect(0, 0, panel.getLeft(), getHeight());
            if (previousBackground != null) {
                previousBackground.setBounds(0, 0, getWidth(), getHeight());
                previousBackground.draw(canvas);
            }
            // The translation is applied after the background, so only the snapshot view is
            // shifted.
            canvas.translate(previousOffset, 0);
            previousView.draw(canvas);
            // The canvas is restored before the children draw, so they are not clipped or shifted.
            canvas.restoreToCount(save);
        }
        super.dispatchDraw(canvas);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return slideable && downAtEdge && child == getChildAt(0);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero horizontal range is what lets the helper capture horizontal drags.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamps the left edge: a left of -50 becomes 0, and with a width of 1080, a left of
            // 1200 becomes 1080.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The zero-width check avoids dividing by zero. Example: a left of 270 in a width of
            // 1080 gives an offset of 0.25.
            float offset = getWidth() == 0 ? 0 : (float) left / getWidth();
            for (SlidingListener listener : new ArrayList<>(listeners)) {
                listener.onPanelSlide(changedView, offset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling, or a release past the middle, slides the panel out. Example:
            // with width 1080, left 600 and xvel 0 it settles at 1080; left 400 with xvel -100
            // settles back at 0.
            boolean out = xvel > 0 || releasedChild.getLeft() > getWidth() / 2;
            dragHelper.settleCapturedViewAt(out ? getWidth() : 0, releasedChild.getTop());
            invalidate();
        }
    }
}
