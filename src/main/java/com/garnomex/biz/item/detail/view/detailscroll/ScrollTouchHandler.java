/*
 * Splits a touch gesture between the outer DetailScrollView and its inner content, which is a
 * DetailRecyclerView or a ContainerBridgeModule depending on the constructor used.
 * handleTouchEvent turns each move into a container scroll delta from the negated finger movement,
 * so a downward drag gives a negative input. It scrolls the container itself when the content can
 * go no further up and dy is negative, or when the container can still scroll up and dy is
 * positive. settleFling later hands the content's current velocity to the container.
 */
package com.garnomex.biz.item.detail.view.detailscroll;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 详情页根容器下滑手势分发，分发至下层 RecyclerView 以实现滑动的无缝衔接。
 * 分发条件有二：
 *  1. 下层 RecyclerView 已滑动到顶部时；
 *  2. 根容器仍可向上滚动时；
 *
 *  分发时，会对当前 RecyclerView 的滑动速度进行检测。
 */
public class ScrollTouchHandler {

    private DetailScrollView scrollView;
    private DetailRecyclerView recyclerView;
    /**
     * Exactly one of recyclerView and webView is set, by whichever constructor is used; the other
     * stays null.
     */
    private ContainerBridgeModule webView;
    private boolean isDelegating = false;
    /**
     * Last finger movement in raw pixels, positive when the finger moves down; settleFling reads
     * its sign and clears it.
     */
    private float lastDeltaY;
    private float lastRawY;

    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;

    /**
     * 构造函数，用 RecyclerView 作为容器的内容。
     * @param scrollView 父容器。
     * @param recyclerView 需分发手势的 RecyclerView。
     */
    public ScrollTouchHandler(DetailScrollView scrollView, DetailRecyclerView recyclerView) {
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        initVelocityConfig(scrollView.getContext());
    }


    /**
     * 构造函数，用 ContainerBridgeModule 作为容器的内容。
     * @param scrollView 父容器。
     * @param webView 需分发手势的 WebView。
     */
    public ScrollTouchHandler(DetailScrollView scrollView, ContainerBridgeModule webView) {
        this.scrollView = scrollView;
        this.webView = webView;
        initVelocityConfig(scrollView.getContext());
    }

    /**
     * 初始化速度配置
     * @param context Context。
     */
    private void initVelocityConfig(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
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
                // When lastRawY is 0, as after the reset on ACTION_UP, the move takes itself as
                // reference and gives a zero delta instead of a distance measured from the screen
                // top.
                if (lastRawY == 0) {
                    lastRawY = curRawY;
                }
                // Example: lastRawY 500 and curRawY 520 give lastDeltaY 20, and computeScrollDelta
                // receives -20.
                lastDeltaY = curRawY - lastRawY;
                int dy = scrollView.computeScrollDelta((int) -lastDeltaY);
                lastRawY = curRawY;


                // && binds tighter than ||, so the container scrolls either when the content
                // cannot scroll toward its top and dy is negative, or when the container can still
                // scroll up and dy is positive.
                if (!canScrollInDirection(-1) && dy < 0 || scrollView.canScrollVertically(-1) && dy > 0) {
                    scrollView.scrollContentBy(dy);
                    isDelegating = true;

                    // False marks this move as consumed by the container, so it is not handed on
                    // to the child.
                    return false;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                // 1. clean up.
                lastRawY = 0;
                isDelegating = false;
                // trackVelocity obtains a fresh tracker on the next event.
                recycleVelocityTracker();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * webView is checked first; otherwise recyclerView must be non-null.
     */
    private boolean canScrollInDirection(int direction) {
        if (webView != null) return webView.canScrollVertically(direction);
        return recyclerView.canScrollVertically(direction);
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

    /**
     * With reset false nothing happens, since both branches require it; with reset true a fling
     * may be handed over and lastDeltaY is cleared, so a later call cannot reuse the old
     * direction.
     */
    public void settleFling(boolean reset) {
        // 子列表已到顶部且上次手指向下滑动时，
        // 将子列表当前的滑动速度传递给根容器以实现滑动的无缝衔接。
        if (!canScrollInDirection(-1) && reset && lastDeltaY > 0) {
            int settledVelocity = getCurrentVelocity();
            // 只有子列表能继续下滑这里才去做滑动。
            if (canScrollInDirection(1)) {
                // The content's velocity is passed to the container with its sign flipped.
                this.scrollView.flingContent(-settledVelocity);
            }
        }
        if (reset) {
            lastDeltaY = 0;
        }
    }

    /**
     * Checks recyclerView first, the reverse of canScrollInDirection, and returns 0 when neither
     * is set.
     */
    private int getCurrentVelocity() {
        if (recyclerView != null) return recyclerView.getCurrVelocity();
        if (webView != null) return webView.getCurrVelocity();
        return 0;
    }
}
