/*
 * Routes a web view's touch gestures and its own scroll steps to the outer DetailScrollView so the
 * two scroll as one. handleTouchEvent scrolls the container directly when the page cannot scroll
 * further down and dy is positive, or when the container can still scroll down and dy is negative.
 * On ACTION_UP, it flings the container with the finger's velocity if the container had taken
 * over. recordSpeed, fed from the web view's overScrollBy, keeps the latest scroll steps. When a
 * non-touch scroll reaches the end of the range, it turns them into a fling velocity for the
 * container.
 */
package com.garnomex.biz.item.detail.view.detailscroll;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.LinkedList;

/**
 * 详情页内的 WebView 触摸事件分发，以实现无缝滑动。
 * 当 WebView 处于不可向下滑动状态，而手指做上下滑动操作时，会将事件分发至根容器。
 * 分发操作时，会对 WebView 当前速度进行缓存，已便在必要的时机将速度传递至根容器，这样就实现了滑动的无缝衔接。
 *
 * 分发条件有二：
 *  1. 向下滑动且 WebView 无法再向下滑动时；
 *  2. 根容器仍可向下滚动时；
 */

public class WebTouchHandler {

    private DetailScrollView scrollView;
    private WebScrollable webView;
    private boolean isDelegating = false;
    /**
     * Raw screen Y of the previous event, the reference point for each move delta.
     */
    private float lastRawY;

    private VelocityTracker velocityTracker;
    /**
     * Up to ten recent scroll steps with their uptime stamps, oldest first.
     */
    private LinkedList<SpeedItem> speedItems;
    private float maxFlingVelocity;


    /**
     * 构造函数，用 DetailWebView 作为容器的内容。
     * @param scrollView 父容器。
     * @param webView 需分发手势的 WebView。
     */
    public WebTouchHandler(DetailScrollView scrollView, WebScrollable webView) {
        this.scrollView = scrollView;
        this.webView = webView;
        initSpeedTracking(scrollView.getContext());
    }

    private void initSpeedTracking(Context context) {
        speedItems = new LinkedList<>();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private class SpeedItem {
        int deltaY;
        long time;

        public SpeedItem(int deltaY, long time) {
            this.deltaY = deltaY;
            this.time = time;
        }

        @Override
        public String toString() {
            return "SpeedItem{" +
                    "deltaY=" + deltaY +
                    ", time=" + time +
                    '}';
        }
    }

    // 记录最近的滚动量，滚动到达范围末端时据此计算速度并传递给根容器。
    public void recordSpeed(int dy, int scrollY, int scrollRangeY, boolean isTouchEvent) {
        // Removing the oldest entry before adding keeps the buffer at ten entries at most.
        if (speedItems.size() >= 10) {
            speedItems.removeFirst();
        }
        // A step that stays short of scrollRangeY is buffered; a step reaching or passing it
        // triggers the velocity computation from the buffered steps.
        if (scrollY + dy < scrollRangeY) {
            speedItems.add(new SpeedItem(dy, SystemClock.uptimeMillis()));
        } else if (!speedItems.isEmpty()) {
            int deltaY = 0;
            for (SpeedItem speedItem : speedItems) {
                deltaY += speedItem.deltaY;
            }
            // Time from the oldest to the newest entry; with a single entry it is 0, and no fling
            // follows.
            int deltaTime = (int) (speedItems.getLast().time - speedItems.getFirst().time);
            // Cleared so the next hand-off is measured only from steps taken after this one.
            speedItems.clear();
            if (deltaTime > 0 && deltaY != 0) {
                // Pixels per second, e.g. steps summing to 120 px over 60 ms give 120 * 1000 / 60
                // = 2000.
                int currVelocity = deltaY * 1000 / deltaTime;
                // Only non-touch scrolling that leaves the page unable to scroll down passes its
                // speed on; drags are handled in handleTouchEvent instead.
                if (!canWebViewScroll(1) && !isTouchEvent) {
                    scrollView.flingContent(currVelocity);
                }
            }
        }
    }

    /**
     * 处理容器事件拦截的主体核心方法。
     * @param event {@link MotionEvent}.
     * @return 是否继续交由子 View 处理事件。
     */
    public boolean handleTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 记录手指按下的原始坐标，后续用于计算滑动距离。
                lastRawY = event.getRawY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float curRawY = event.getRawY();
                float deltaY = curRawY - lastRawY;
                int dy = scrollView.computeScrollDelta((int) -deltaY);
                lastRawY = curRawY;

                // && binds tighter than ||, so the container scrolls when the page cannot scroll
                // down and dy is positive, or when the container can still scroll down and dy is
                // negative.
                if (!canWebViewScroll(1) && dy > 0 || scrollView.canScrollVertically(1) && dy < 0) {
                    scrollView.scrollContentBy(dy);
                    isDelegating = true;
                    return false;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                // 1. WebView 已无法继续下滑且事件已分发给根容器时，
                // 将手指的滑动速度传递给根容器以实现滑动的无缝衔接。
                // 2. clean up.
                if (!canWebViewScroll(1) && isDelegating) {
                    // Units of 1000 give pixels per second, capped at the system maximum; the
                    // velocity of pointer id 0 is negated for the container fling.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float currVelocity = velocityTracker.getYVelocity(0);
                    scrollView.flingContent(- (int) currVelocity);
                }
                lastRawY = 0;
                isDelegating = false;
                recycleVelocityTracker();
                break;
            // Cancel only releases the tracker; the next DOWN resets lastRawY, and isDelegating
            // stays set until an UP.
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * With no web view this counts as unable to scroll, which lets downward dy go to the
     * container.
     */
    private boolean canWebViewScroll(int direction) {
        return webView != null && webView.canScrollVertically(direction);
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker == null) return;
        velocityTracker.recycle();
        velocityTracker = null;
    }
}
