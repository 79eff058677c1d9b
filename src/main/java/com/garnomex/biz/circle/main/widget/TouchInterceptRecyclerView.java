/*
 * A RecyclerView that decides on its own whether a move gesture starts a scroll, using its own
 * touch slop and the position of the last down event. Down and pointer-down events record the
 * active pointer and its rounded position. While the list is not already dragging, a move is
 * intercepted only when the distance along a scrollable axis exceeds the slop and the shared
 * RecyclerView handling also agrees. touchSlop is kept in step with setScrollingTouchSlop.
 */
package com.garnomex.biz.circle.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TouchInterceptRecyclerView extends RecyclerView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays -1 until the first down event.
     */
    private int activePointerId = INVALID_POINTER_ID;

    private static final int INVALID_POINTER_ID = -1;
    /**
     * Updated only on down and pointer-down events, never on moves, so dx and dy measure the total
     * distance from the last down.
     */
    private int lastTouchX;
    private int lastTouchY;

    private int touchSlop;

    public TouchInterceptRecyclerView(Context context) {
        this(context, null);
    }

    public TouchInterceptRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchInterceptRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        if (PatchProxy.proxy(new Object[]{new Integer(slopConstant)}, this, changeQuickRedirect, false, 3049).isSupported) {
            return;
        }
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Any other constant leaves touchSlop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 3048);
        if (proxyResult.isSupported) {
            return ((boolean) proxyResult.result);
        }
        final int action = MotionEventCompat.getActionMasked(ev);
        final int actionIndex = MotionEventCompat.getActionIndex(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);

                // Adding 0.5 before the int cast rounds a non-negative coordinate to the nearest
                // pixel; for example, 10.6 becomes 11 and 10.4 becomes 10.
                lastTouchX = (int) (ev.getX() + 0.5f);
                lastTouchY = (int) (ev.getY() + 0.5f);

                return super.onInterceptTouchEvent(ev);
            case MotionEventCompat.ACTION_POINTER_DOWN:
                // The new pointer becomes the active one, and its coordinates are read through its
                // own action index.
                activePointerId = MotionEventCompat.getPointerId(ev, actionIndex);
                lastTouchX = (int) (MotionEventCompat.getX(ev, actionIndex) + 0.5f);
                lastTouchY = (int) (MotionEventCompat.getY(ev, actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
                // If the active pointer is missing from this event, for example after it lifted,
                // nothing is intercepted.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(ev, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(ev, index) + 0.5f);
                // Once the list is already dragging, the decision is left to super.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - lastTouchX;
                    final int dy = y - lastTouchY;
                    LayoutManager layoutManager = getLayoutManager();
                    final boolean scrollVertically = layoutManager.canScrollVertically();
                    final boolean scrollHorizontally = layoutManager.canScrollHorizontally();
                    boolean startScroll = false;
                    // A scroll starts on an axis only if that axis scrolls, its distance is over
                    // the slop, and it is the larger distance or the other axis also scrolls. For
                    // example, on a horizontal-only list with a slop of 24, dx = 30 and dy = 40
                    // starts nothing, so the gesture is left to other views.
                    if (scrollHorizontally && Math.abs(dx) > touchSlop
                            && (Math.abs(dx) >= Math.abs(dy) || scrollVertically)) {
                        startScroll = true;
                    }
                    if (scrollVertically && Math.abs(dy) > touchSlop
                            && (Math.abs(dy) >= Math.abs(dx) || scrollHorizontally)) {
                        startScroll = true;
                    }
                    // Even when startScroll is true, the event is intercepted only if super also
                    // returns true.
                    return startScroll && super.onInterceptTouchEvent(ev);
                }
                return super.onInterceptTouchEvent(ev);
            }
            // A pointer-up does not reset activePointerId, so when the active pointer lifts, later
            // moves return false at the index check.
            case MotionEventCompat.ACTION_POINTER_UP:
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

}
