/*
 * A web view for the detail scroll container that exposes its scroll offset, range and scaled
 * content height through WebScrollable. For each touch event, a WebTouchHandler decides whether
 * the gesture stays in the page or goes to the outer DetailScrollView. setScrollView creates that
 * handler, and until it is called, touches go straight to the base class. Each overScrollBy pass
 * also feeds the handler's speed record and notifies the scroll-bar listener.
 */
package com.garnomex.biz.item.detail.view.detailscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvito.bcywebview.base.view.b.ScrollWebView;

public class DetailWebView extends ScrollWebView implements WebScrollable {

    private WebTouchHandler touchHandler;
    private OnScrollBarShowListener scrollBarListener;

    public DetailWebView(Context context) {
        super(context);
        initScrollSettings();
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollSettings();
    }

    public DetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollSettings();
    }

    /**
     * Hides the vertical bar and turns off overscroll effects; every constructor calls this.
     */
    public void initScrollSettings() {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void setScrollView(DetailScrollView scrollView) {
        touchHandler = new WebTouchHandler(scrollView, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no handler yet, the base class handles the event as usual; a false result from the
        // handler means the container took this move, so the page itself does not scroll for it.
        if (touchHandler == null) return super.onTouchEvent(event);
        if (touchHandler.handleTouchEvent(event)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void scrollByOffset(int dy) {
        scrollBy(0, dy);
    }

    @Override
    public void scrollToOffset(int dy) {
        scrollTo(0, dy);
    }

    @Override
    public void flingBy(int velocityY) {
        flingScroll(0, velocityY);
    }

    @Override
    public int getScaledContentHeight() {
        // Content height in pixels at the current zoom, e.g. 2000 content units at scale 1.5 give
        // 3000.
        return (int) (getContentHeight() * getScale());
    }

    @Override
    public int getScrollOffset() {
        return getScrollY();
    }

    @Override
    public int getScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void setOnScrollBarShowListener(OnScrollBarShowListener onScrollBarShowListener) {
        this.scrollBarListener = onScrollBarShowListener;
    }

    @Override
    public int getcomputeVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @Override
    public int getcomputeVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @Override
    public int getcomputeVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Both touch-driven and fling scroll steps pass through here, so the handler can buffer
        // recent deltas and hand a fling to the container once scrollY reaches the range end.
        boolean isOverScroll = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (scrollBarListener != null) {
            scrollBarListener.onShow();
        }
        if (touchHandler != null) {
            touchHandler.recordSpeed(deltaY, scrollY, scrollRangeY, isTouchEvent);
        }
        return isOverScroll;
    }
}
