/*
 * A WebView that an outer detail scroll container can drive and measure, and that reports its own
 * scrolling back to it. Until setScrollView runs it acts like its base class. After that, each
 * touch event is first put to a WebTouchHandler, and each overScrollBy pass hands that handler the
 * vertical delta, position and range. Each overScrollBy pass also notifies the scroll bar
 * listener, if one is set. Each method first asks PatchProxy whether a patch handles it, and if so
 * the patch's result is used and the body is skipped.
 */
package com.calvito.bcywebview.base.view.detailscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvito.bcywebview.base.view.b.ScrollWebView;
import com.garnomex.biz.item.detail.view.detailscroll.DetailScrollView;
import com.garnomex.biz.item.detail.view.detailscroll.OnScrollBarShowListener;
import com.garnomex.biz.item.detail.view.detailscroll.WebScrollable;
import com.garnomex.biz.item.detail.view.detailscroll.WebTouchHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Web view that leaves scrolling decisions to a WebTouchHandler once setScrollView has been
 * called. Until then it behaves like its base class.
 */
public class DetailWebView extends ScrollWebView implements WebScrollable {
    /**
     * PatchProxy reads this field to decide whether a method is redirected; while it is null,
     * every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private OnScrollBarShowListener scrollBarListener;
    private WebTouchHandler scrollCoordinator;

    public void init() {
        // The return after dispatching keeps the body below from also running when a patch handles
        // the call.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 416, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 416, new Class[0], Void.TYPE);
            return;
        }
        // The view draws no vertical scroll bar of its own.
        setVerticalScrollBarEnabled(false);
        // The view shows no over-scroll effect of its own.
        // overScrollBy below still runs.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Each call builds a fresh handler that holds both the container and this view, replacing any
     * earlier one.
     */
    @Override
    public void setScrollView(DetailScrollView detailScrollView) {
        if (PatchProxy.isSupport(new Object[]{detailScrollView}, this, changeQuickRedirect, false, 417, new Class[]{DetailScrollView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{detailScrollView}, this, changeQuickRedirect, false, 417, new Class[]{DetailScrollView.class}, Void.TYPE);
        } else {
            this.scrollCoordinator = new WebTouchHandler(detailScrollView, this);
        }
    }

    /**
     * When the handler refuses an event, the short-circuit skips super, so the web view does not
     * process it and false is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (PatchProxy.isSupport(new Object[]{motionEvent}, this, changeQuickRedirect, false, 418, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{motionEvent}, this, changeQuickRedirect, false, 418, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        } else if (this.scrollCoordinator == null) {
            // With no handler yet, touch handling is exactly the base class's.
            return super.onTouchEvent(motionEvent);
        } else {
            // The coordinator decides first whether the web view may handle the event.
            return this.scrollCoordinator.handleTouchEvent(motionEvent) && super.onTouchEvent(motionEvent);
        }
    }

    @Override
    public void scrollByOffset(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 419, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 419, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // Relative and vertical only; a positive amount moves content up, e.g. scrollY 100
            // with i = 30 becomes 130.
            scrollBy(0, i);
        }
    }

    @Override
    public void scrollToOffset(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 420, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 420, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // Absolute vertical position; the horizontal scroll is reset to 0.
            scrollTo(0, i);
        }
    }

    @Override
    public void flingBy(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 421, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 421, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // i is a vertical fling velocity, not a distance; horizontal velocity is 0.
            flingScroll(0, i);
        }
    }

    @Override
    public int getScaledContentHeight() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 422, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 422, new Class[0], Integer.TYPE)).intValue();
        }
        // The content height is scaled by the current zoom, and the cast truncates, e.g. 2000 at
        // scale 1.5 gives 3000, and 1001 at 1.5 gives 1501.
        return (int) (getContentHeight() * getScale());
    }

    @Override
    public int getScrollOffset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 423, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 423, new Class[0], Integer.TYPE)).intValue();
        }
        // Reports the view's current vertical scroll position in pixels.
        return getScrollY();
    }

    @Override
    public int getScrollRange() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 424, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 424, new Class[0], Integer.TYPE)).intValue();
        }
        // The super call binds to the base class's range, bypassing any override below this class,
        // unlike getcomputeVerticalScrollRange.
        return super.computeVerticalScrollRange();
    }

    @Override
    public void setOnScrollBarShowListener(OnScrollBarShowListener onScrollBarShowListener) {
        // Has no patch check; null is allowed and just turns off the notification in overScrollBy.
        this.scrollBarListener = onScrollBarShowListener;
    }

    @Override
    public int getcomputeVerticalScrollOffset() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 425, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 425, new Class[0], Integer.TYPE)).intValue();
        }
        // Makes the protected View computation readable by callers outside the view hierarchy,
        // such as the touch handler.
        return computeVerticalScrollOffset();
    }

    @Override
    public int getcomputeVerticalScrollExtent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 426, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 426, new Class[0], Integer.TYPE)).intValue();
        }
        return computeVerticalScrollExtent();
    }

    @Override
    public int getcomputeVerticalScrollRange() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 427, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 427, new Class[0], Integer.TYPE)).intValue();
        }
        // Virtual call, so an override in a subclass is used here.
        return computeVerticalScrollRange();
    }

    /**
     * Arguments follow View.overScrollBy. Only the vertical values and isTouchEvent reach the
     * coordinator.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (PatchProxy.isSupport(new Object[]{new Integer(deltaX), new Integer(deltaY), new Integer(scrollX), new Integer(scrollY), new Integer(scrollRangeX), new Integer(scrollRangeY), new Integer(maxOverScrollX), new Integer(maxOverScrollY), new Byte(isTouchEvent ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 428, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(deltaX), new Integer(deltaY), new Integer(scrollX), new Integer(scrollY), new Integer(scrollRangeX), new Integer(scrollRangeY), new Integer(maxOverScrollX), new Integer(maxOverScrollY), new Byte(isTouchEvent ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 428, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        }
        // The base class applies the scroll first, so listeners run after it; its result (whether
        // the scroll was clamped at a boundary) is returned unchanged.
        boolean overScrollBy = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        if (this.scrollBarListener != null) {
            // Fires on every pass, whether or not it came from a touch.
            this.scrollBarListener.onShow();
        }
        if (this.scrollCoordinator != null) {
            // scrollY is the position passed in, before deltaY was applied.
            this.scrollCoordinator.recordSpeed(deltaY, scrollY, scrollRangeY, isTouchEvent);
        }
        return overScrollBy;
    }

    /**
     * Every constructor calls init after super, so its scroll bar and over-scroll settings apply
     * however the view is created.
     */
    public DetailWebView(Context context) {
        super(context);
        init();
    }

    public DetailWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public DetailWebView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }
}
