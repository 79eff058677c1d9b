/*
 * A horizontal row of two children that slides sideways by scrolling its own content, bringing the
 * second child into view as scrollX goes from 0 to that child's width. dispatchTouchEvent sees
 * each event first and, once the finger passes the slop, marks the gesture vertical or horizontal
 * and tells the listener. A horizontal gesture sets isSwiping, which makes onInterceptTouchEvent
 * take the events so onTouchEvent can drag the scroll. On release animateToState starts a Scroller
 * run that computeScroll advances frame by frame. All touch state lives in the package-private
 * fields and is reset on each DOWN.
 */
package com.calvito.bcywebview.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SwipeLinearLayout extends LinearLayout {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Open means scrollX equals secondChildWidth; close means scrollX is 0.
     */
    public static final int STATE_OPEN = 0;
    public static final int STATE_CLOSE = 1;
    /**
     * Compared against squared distance, so a finger must travel more than 5 px (25 squared)
     * before a direction is chosen.
     */
    static float TOUCH_SLOP = 5;
    Scroller scroller;
    float lastTouchX;
    float lastTouchY;
    float downX;
    float downY;
    boolean isSwiping = false;
    int downScrollX;
    /**
     * Makes onTouchEvent drop the next MOVE it gets after the direction is decided, so the first
     * applied drag step starts from lastTouchX recorded at that point.
     */
    boolean ignoreNextMove = false;
    boolean isVertical = false;
    OnSwipeListener listener = null;

    int firstChildWidth = 0;
    /**
     * Cached on each layout; it is the largest scroll offset a drag or the open animation uses.
     */
    int secondChildWidth = 0;

    public SwipeLinearLayout(Context context) {
        this(context, null);
    }

    public SwipeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        // Horizontal order puts the second child after the first, which is what scrolling by up to
        // its width reveals.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 258).isSupported) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
        // Needs at least two children: with fewer, getChildAt returns null and the width read
        // below throws.
        View child0 = getChildAt(0);
        View child1 = getChildAt(1);
        firstChildWidth = child0.getMeasuredWidth();
        secondChildWidth = child1.getMeasuredWidth();
    }

    /**
     * Walks every ancestor up to the root, stopping when getParent returns null; done on DOWN so
     * no scrolling parent steals the gesture before its direction is known.
     */
    private void disallowParentIntercept(ViewParent parent){
        if (PatchProxy.proxy(new Object[]{parent}, this, changeQuickRedirect, false, 259).isSupported) {
            return;
        }
        if(parent == null){
            return;
        }
        parent.requestDisallowInterceptTouchEvent(true);
        disallowParentIntercept(parent.getParent());
    }

    /**
     * Undoes disallowParentIntercept along the same chain once a gesture turns out vertical, so an
     * enclosing list can scroll.
     */
    private void allowParentIntercept(ViewParent parent){
        if (PatchProxy.proxy(new Object[]{parent}, this, changeQuickRedirect, false, 255).isSupported) {
            return;
        }
        if(parent == null){
            return;
        }
        parent.requestDisallowInterceptTouchEvent(false);
        allowParentIntercept(parent.getParent());
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 254);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        // Runs before interception and before children see the event, so the gesture can be
        // classified even while a child is handling it.
        switch(ev.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                disallowParentIntercept(getParent());
                isSwiping = false;
                isVertical = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                if(!isSwiping && !isVertical){
                    float dx = x - downX;
                    float dy = y - downY;
                    // Example: dx 4, dy 2 gives 20, not above 25, so nothing is decided; dx 4, dy
                    // 4 gives 32, and since |dy| is not greater than |dx| the tie goes horizontal.
                    if(dx * dx + dy * dy > TOUCH_SLOP * TOUCH_SLOP){
                        if(Math.abs(dy) > Math.abs(dx)){
                            allowParentIntercept(getParent());
                            isVertical = true;
                            if (null != listener) {
                                listener.onSwipe(this, false);
                            }
                        } else {
                            if (null != listener) {
                                listener.onSwipe(this, true);
                            }
                            lastTouchX = x;
                            lastTouchY = y;
                            // Set for horizontal gestures only; from here until the next DOWN,
                            // onInterceptTouchEvent takes every event from the children.
                            isSwiping = true;
                        }
                        ignoreNextMove = true;
                    }
                }
                break;
        }
        // The event still goes through normal dispatch whichever way it was classified.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 256);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        if(isSwiping){
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 257);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        int action = event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                downScrollX = getScrollX();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                downScrollX = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE: {
                if(ignoreNextMove){
                    ignoreNextMove = false;
                    break;
                }
                float x = event.getX();
                // A finger moving right gives positive dx, which lowers scrollX toward closed.
                int dx = (int) (x - lastTouchX);
                lastTouchX = x;
                if(isSwiping){
                    // clamp the target scroll between closed (0) and fully open (second child width)
                    int newScrollX = getScrollX() - dx;
                    // Example: scrollX 40, finger moves 15 px left, newScrollX 55; with
                    // secondChildWidth 50 it stops at 50.
                    if(newScrollX > secondChildWidth){
                        scrollTo(secondChildWidth, 0);
                    } else if(newScrollX < 0){
                        scrollTo(0, 0);
                    } else {
                        scrollTo(newScrollX, 0);
                    }
                }
                break;
            }
            // The final x against the DOWN x alone picks the end state: any net leftward move
            // opens, else it closes, however short the drag.
            case MotionEvent.ACTION_UP: {
                if(isVertical){
                    break;
                }
                if(event.getX() < downX){
                    animateToState(STATE_OPEN);
                } else {
                    animateToState(STATE_CLOSE);
                }
            }
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Animates over 300 ms from the current offset; example: scrollX 20 and width 80 open by
     * moving 60, or close by moving -20.
     */
    public void animateToState(int state){
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 260).isSupported) {
            return;
        }
        int sx = getScrollX();
        if(state == STATE_OPEN){
            scroller.startScroll(sx, 0, secondChildWidth - sx, 0, 300);
        } else {
            scroller.startScroll(sx, 0, -sx, 0, 300);
        }
        // Triggers a redraw, during which computeScroll applies the first step.
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 253).isSupported) {
            return;
        }
        super.computeScroll();
        // Each frame applies the Scroller position and redraws again until the run ends.
        if(scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }


    public interface OnSwipeListener {
        /**
         * isLeft is true when the gesture was classified horizontal and false when vertical; it
         * fires at most once per gesture.
         */
        void onSwipe(SwipeLinearLayout view, boolean isLeft);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }
}
