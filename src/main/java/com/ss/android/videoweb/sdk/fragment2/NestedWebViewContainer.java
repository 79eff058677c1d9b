/*
 * Wraps a WebView, found among its descendants on first need, and drives its vertical scrolling
 * itself so the page can take part in nested scrolling under a CoordinatorLayout. Touch
 * interception claims a gesture once it moves past the touch slop; onTouchEvent then offers each
 * drag step to the nested parent first, scrolls the WebView with scrollBy, and hands the
 * unconsumed rest back to the parent. On release a fast enough gesture becomes a fling run by an
 * OverScroller that computeScroll advances each frame. lastTouchY, activePointerId, isDragging,
 * totalScrollOffset and velocityTracker are shared by the intercept and touch paths, so both must
 * keep them consistent within one gesture.
 */
package com.ss.android.videoweb.sdk.fragment2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.ss.android.videoweb.sdk.base.VideoBackHandler;
import com.ss.android.videoweb.sdk.util.VideoWebLogger;
import com.ss.android.videoweb.sdk.util.ViewUtils;
import com.ss.android.videoweb.sdk.widget.VideoLandingAppBarLayout;

public final class NestedWebViewContainer extends FrameLayout
        implements CoordinatorLayout.AttachedBehavior, NestedScrollingChild2, VideoBackHandler {

    private static final String TAG = "NestedWebViewContainer";

    /**
     * Velocities are measured in pixels per second: a 1000 px/s swipe reads as 1000. The min and
     * max fling velocities are compared in these same units.
     */
    private static final int VELOCITY_UNITS = 1000;

    private static final int INVALID_POINTER_ID = -1;
    private static final int UNSET_VALUE = -1;
    /**
     * Returned from getBehavior, so CoordinatorLayout uses this ScrollingViewBehavior when the
     * layout params name no behavior of their own.
     */
    private CoordinatorLayout.Behavior behavior;
    /**
     * Kept apart from the View's own listener so onInterceptTouchEvent can pass it events this
     * container does not claim.
     */
    private View.OnTouchListener touchListener;
    /**
     * Cached by ensureWebView; once found it is never searched for again.
     */
    private WebView webView;


    private NestedScrollingChildHelper scrollingHelper;
    private int touchSlop;
    /**
     * Y of the active pointer at the last handled step, adjusted for how far this view moved in
     * the window during nested scrolling.
     */
    private int lastTouchY;
    /**
     * Sum of window offsets reported by the nested parent during the current gesture; onTouchEvent
     * shifts the velocity-tracker copy of each event by it so velocity is measured as if the view
     * had not moved.
     */
    private int totalScrollOffset;
    private VelocityTracker velocityTracker;
    private OverScroller scroller;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int activePointerId = INVALID_POINTER_ID;


    private boolean isDragging = false;

    /**
     * Reused out-arrays for the nested scrolling calls, which avoids allocating per move event;
     * index 1 holds the vertical value.
     */
    private int[] scrollConsumed = new int[2];
    private int[] scrollOffset = new int[2];


    public NestedWebViewContainer(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context, attrs);
    }

    public NestedWebViewContainer(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initialize(context, attrs);
    }

    public NestedWebViewContainer(@NonNull Context context) {
        this(context, null);
    }

    public NestedWebViewContainer(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize(Context context, AttributeSet attrs) {

        behavior = new VideoLandingAppBarLayout.ScrollingViewBehavior(context, attrs);
        // The helper must exist before setNestedScrollingEnabled below, because that override
        // delegates to it.
        scrollingHelper = new NestedScrollingChildHelper(this);

        setWillNotDraw(true);
        setNestedScrollingEnabled(true);

        scroller = new OverScroller(getContext());
        // Higher friction than the platform default makes flings slow down sooner and travel less.
        scroller.setFriction(ViewConfiguration.getScrollFriction() * 1.5f);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        return behavior;
    }

    @Override
    public boolean handleBackPressed() {
        ensureWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Ignoring the request keeps a child WebView from stopping this container's interception, and
     * the request is not passed on to ancestors.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // do nothing
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!ViewCompat.isNestedScrollingEnabled(this)) {
            return super.onInterceptTouchEvent(event);
        }

        ensureWebView();
        if (webView == null) {
            return super.onInterceptTouchEvent(event);
        }

        final int action = event.getAction();
        final int actionMasked = event.getActionMasked();
        // Only the first pointer of the event is used on this path.
        final int pointerId = event.getPointerId(0);

        // Once a drag has been claimed, later moves are stolen without re-checking the slop.
        if (action == MotionEvent.ACTION_MOVE && isDragging) {
            return true;
        }

        switch (actionMasked) {
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER_ID) {
                    break;
                }

                final int index = event.findPointerIndex(pointerId);
                if (index < 0) {
                    break;
                }

                final int y = (int) event.getY();
                final int diff = lastTouchY - y;
                // Claiming starts only when the first pointer has moved more than touchSlop from
                // lastTouchY; smaller moves stay with the WebView.
                if (Math.abs(diff) > touchSlop) {
                    isDragging = true;
                    lastTouchY = y;
                    totalScrollOffset = 0;

                    ensureVelocityTracker();
                    velocityTracker.addMovement(event);
                    ViewUtils.setParentDisallowIntercept(this, true);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = (int) event.getY();
                activePointerId = pointerId;

                resetVelocityTracker();
                velocityTracker.addMovement(event);
                scroller.computeScrollOffset();
                // A touch landing while the scroller is still moving stops the fling and claims
                // the gesture at once.
                isDragging = !scroller.isFinished();
                if (isDragging) {
                    scroller.abortAnimation();
                }

                ViewCompat.startNestedScroll(this, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(event);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                activePointerId = INVALID_POINTER_ID;

                recycleVelocityTracker();

                // With bounds 0 to Integer.MAX_VALUE, springBack only returns true when the
                // WebView scroll is negative on an axis, and then animates it back to 0.
                if (scroller.springBack(
                        getWebViewScrollX(),
                        getWebViewScrollY(),
                        0,
                        Integer.MAX_VALUE,
                        0,
                        Integer.MAX_VALUE)) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }

                ViewCompat.stopNestedScroll(this, ViewCompat.TYPE_TOUCH);
                break;
            }
        }

        // Events not claimed here are still forwarded to the stored listener.
        if (!isDragging && touchListener != null) {
            touchListener.onTouch(this, event);
        }

        return isDragging || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ViewCompat.isNestedScrollingEnabled(this)) {
            return super.onTouchEvent(event);
        }

        ensureWebView();
        if (webView == null) {
            return super.onTouchEvent(event);
        }

        boolean overScrollEnd;

        ensureVelocityTracker();

        // A copy is fed to the velocity tracker so its location can be shifted without altering
        // the event itself; it is recycled at the end.
        MotionEvent vtev = MotionEvent.obtain(event);
        final int actionMasked = event.getActionMasked();

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            totalScrollOffset = 0;
        }

        vtev.offsetLocation(0, totalScrollOffset);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                // Returning false on DOWN with no children tells the framework this view does not
                // want the rest of the gesture.
                if (getChildCount() == 0) {
                    // return NO CONSUME
                    return false;
                }

                isDragging = !scroller.isFinished();
                if (isDragging) {
                    scroller.abortAnimation();
                    ViewUtils.setParentDisallowIntercept(this, true);
                }

                lastTouchY = (int) event.getY();
                activePointerId = event.getPointerId(0);

                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getActionIndex();
                lastTouchY = (int) event.getY(index);
                activePointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int index = event.findPointerIndex(activePointerId);
                // findPointerIndex returns -1 when the active pointer is not in this event, which
                // equals INVALID_POINTER_ID.
                if (index == INVALID_POINTER_ID) {
                    VideoWebLogger.logErrorWithTag(TAG, "Invalid pointerId=" + activePointerId + " in onTouchEvent");
                    break;
                }

                final int y = (int) event.getY(index);
                // Positive dy means the finger moved up and the content should scroll down.
                int dy = lastTouchY - y;

                // The parent gets the first share: if it consumes 20 of a dy of 30, the WebView
                // only scrolls by the remaining 10.
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset, ViewCompat.TYPE_TOUCH)) {
                    dy -= scrollConsumed[1];
                    vtev.offsetLocation(0, scrollOffset[1]);
                    totalScrollOffset += scrollOffset[1];
                }

                if (!isDragging && Math.abs(dy) > touchSlop) {
                    ViewUtils.setParentDisallowIntercept(this, true);
                    isDragging = true;
                    // Taking the slop off the first step stops the content jumping by the slop
                    // distance: with touchSlop 8, a dy of 20 scrolls 12.
                    if (dy > 0) {
                        dy -= touchSlop;
                    } else {
                        dy += touchSlop;
                    }
                }

                if (isDragging) {
                    // The view's own move in the window is taken out so the next dy counts only
                    // finger movement.
                    lastTouchY = y - scrollOffset[1];

                    final int oldY = getWebViewScrollY();
                    overScrollEnd = scrollWebViewBy(0, dy);

                    if (overScrollEnd && !ViewCompat.hasNestedScrollingParent(this, ViewCompat.TYPE_TOUCH)) {
                        // Break fling velocity if we impacted an edge
                        velocityTracker.clear();
                    }

                    final int scrolledDeltaY = getWebViewScrollY() - oldY;
                    // Example: dy 50 with the WebView scrolling 30 leaves 20, which
                    // dispatchNestedScroll offers to the parent.
                    final int unconsumedY = dy - scrolledDeltaY;

                    if (dispatchNestedScroll(0, scrolledDeltaY, 0, unconsumedY, scrollOffset, ViewCompat.TYPE_TOUCH)) {
                        lastTouchY -= scrollOffset[1];
                        vtev.offsetLocation(0, scrollOffset[1]);
                        totalScrollOffset += scrollOffset[1];
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(event);
                // After a pointer handover, lastTouchY is re-read from the new active pointer so
                // the next move does not jump.
                lastTouchY = (int) event.getY(event.findPointerIndex(activePointerId));
                break;
            }
            case MotionEvent.ACTION_UP: {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // VELOCITY_UNITS gives pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(VELOCITY_UNITS, maxFlingVelocity);
                final int initialVelocityX = (int) velocityTracker.getXVelocity(activePointerId);
                final int initialVelocityY = (int) velocityTracker.getYVelocity(activePointerId);

                if (Math.abs(initialVelocityY) > minFlingVelocity) {
                    // Velocities are negated because a finger moving up reads as negative while
                    // content scrolling down is positive; only the vertical speed is compared with
                    // minFlingVelocity.
                    dispatchFling(-initialVelocityX, -initialVelocityY);
                } else {
                    if (scroller.springBack(
                            getWebViewScrollX(),
                            getWebViewScrollY(),
                            0,
                            Integer.MAX_VALUE,
                            0,
                            Integer.MAX_VALUE)) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }

                activePointerId = INVALID_POINTER_ID;
                stopDragging();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (isDragging) {
                    if (scroller.springBack(
                            getWebViewScrollX(),
                            getWebViewScrollY(),
                            0,
                            Integer.MAX_VALUE,
                            0,
                            Integer.MAX_VALUE)) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }

                activePointerId = INVALID_POINTER_ID;
                stopDragging();
                break;
            }
        }

        // The null check matters because stopDragging on UP and CANCEL recycles the tracker and
        // clears the field.
        if (velocityTracker != null) {
            velocityTracker.addMovement(vtev);
        }

        vtev.recycle();
        // Always consuming keeps the rest of the gesture coming to this view.
        return true;
    }

    private void stopDragging() {
        isDragging = false;
        recycleVelocityTracker();
        stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    private void onSecondaryPointerUp(MotionEvent event) {
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);

        if (pointerId == activePointerId) {
            // With two pointers, the one that did not lift takes over; if index 0 lifts, index 1
            // becomes active, and velocity history from the old pointer is cleared.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchY = (int) event.getY(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);

            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Each axis the WebView cannot scroll in the given direction is zeroed; the result is true
     * only when the vertical move was blocked.
     */
    private boolean scrollWebViewBy(int dx, int dy) {
        boolean overScrollEnd = false;
        if (!canWebViewScrollVertically(dy)) {
            dy = 0;
            overScrollEnd = true;
        }

        if (!canWebViewScrollHorizontally(dx)) {
            dx = 0;
        }

        if (dx != 0 || dy != 0) {
            webView.scrollBy(dx, dy);
        }

        return overScrollEnd;
    }

    private void dispatchFling(int velocityX, int velocityY) {
        ViewParent parent = getParent();
        boolean canScroll = canWebViewScrollVertically(velocityY)
                || canWebViewScrollHorizontally(velocityX);
        boolean consumed = false;

        // The WebView takes the fling only if it can scroll that way and the parent's getBottom()
        // is at least this view's getBottom().
        if (canScroll && parent instanceof ViewGroup && ((ViewGroup) parent).getBottom() >= getBottom()) {
            consumed = true;
        }

        // The parent gets first refusal; if it takes the pre-fling, neither the WebView nor
        // dispatchNestedFling sees it.
        if (!dispatchNestedPreFling(velocityX, velocityY)) {
            if (consumed) {
                flingWebView(velocityX, velocityY);
            }

            dispatchNestedFling(velocityX, velocityY, consumed);
        }
    }

    private void flingWebView(int velocityX, int velocityY) {
        if (webView == null) {
            return;
        }

        ViewCompat.startNestedScroll(this, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        // Horizontal range is 0 to the current scrollX and vertical is 0 to Integer.MAX_VALUE,
        // with no overscroll; the WebView's own limits are applied frame by frame in
        // computeScroll.
        scroller.fling(
                getWebViewScrollX(),
                getWebViewScrollY(),
                velocityX,
                velocityY,
                0,
                getWebViewScrollX(),
                0,
                Integer.MAX_VALUE,
                0,
                0);

        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Runs during drawing; each frame it moves the WebView by the gap between the scroller
     * position and the WebView's real position, e.g. scroller 500 and WebView 470 give dy 30, then
     * requests another frame until the scroller finishes.
     */
    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }

        ensureWebView();
        if (webView == null) {
            return;
        }

        final int oldx = getWebViewScrollX();
        final int oldy = getWebViewScrollY();
        final int x = scroller.getCurrX();
        final int y = scroller.getCurrY();
        int dx = x - oldx;
        int dy = y - oldy;

        // Axes the WebView cannot scroll are dropped for this frame while the scroller keeps
        // running.
        if (!canWebViewScrollVertically(dy)) {
            dy = 0;
        }

        if (!canWebViewScrollHorizontally(dx)) {
            dx = 0;
        }

        if (dx != 0 || dy != 0) {
            webView.scrollBy(dx, dy);
        }

        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Ensures an empty tracker at the start of a gesture, creating one if needed.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            ensureVelocityTracker();
        } else {
            velocityTracker.clear();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int getWebViewScrollX() {
        ensureWebView();
        return webView != null ? webView.getScrollX() : 0;
    }

    private int getWebViewScrollY() {
        ensureWebView();
        return webView != null ? webView.getScrollY() : 0;
    }

    private int getWebViewMaxScrollYCompat() {
        ensureWebView();
        if (webView == null) {
            return 0;
        }

        // measure(0, 0) measures with an unspecified spec of size 0, so the measured height stands
        // for the full content height; 3000 tall content in an 1800 tall view gives 1200.
        webView.measure(0, 0);
        final int contentHeight = webView.getMeasuredHeight();
        final int webViewHeight = getWebViewHeight();

        return contentHeight > webViewHeight ? contentHeight - webViewHeight : 0;
    }

    private int getWebViewMaxScrollXCompat() {
        ensureWebView();
        if (webView == null) {
            return 0;
        }

        webView.measure(0, 0);
        final int contentWidth = webView.getMeasuredWidth();
        final int webViewWidth = getWebViewWidth();

        return contentWidth > webViewWidth ? contentWidth - webViewWidth : 0;
    }

    private int getWebViewWidth() {
        ensureWebView();
        return webView != null ? webView.getWidth() : 0;
    }

    private int getWebViewHeight() {
        ensureWebView();
        return webView != null ? webView.getHeight() : 0;
    }

    /**
     * Both checks return false while no WebView has been found, which disables scrolling and
     * flinging on that axis.
     */
    public boolean canWebViewScrollVertically(int direction) {
        ensureWebView();
        return webView != null && webView.canScrollVertically(direction);
    }

    public boolean canWebViewScrollHorizontally(int direction) {
        ensureWebView();
        return webView != null && webView.canScrollHorizontally(direction);
    }

    /**
     * While the WebView is missing, every call walks the view tree again.
     */
    private void ensureWebView() {
        if (webView == null) {
            webView = findWebView(this);
        }
    }

    /**
     * Depth-first in child order: each child is tested, then searched into if it is a ViewGroup,
     * so the first WebView found wins.
     */
    private static WebView findWebView(@Nullable ViewGroup group) {
        if (group == null) {
            return null;
        }

        int size = group.getChildCount();
        for (int i = 0; i < size; i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            } else if (child instanceof ViewGroup) {
                WebView webView = findWebView((ViewGroup) child);
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
        super.setOnTouchListener(listener);
    }

    /**
     * All nested scrolling methods below forward to scrollingHelper, which tracks the nested
     * parent for each scroll type.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        scrollingHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return scrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return scrollingHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        scrollingHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return scrollingHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return scrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        return scrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return scrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return scrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }
}
