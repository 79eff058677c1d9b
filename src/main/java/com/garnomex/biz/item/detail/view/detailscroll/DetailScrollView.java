package com.garnomex.biz.item.detail.view.detailscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * The detail page's outer scroll: its children (the web article, then the list below it) are stacked, each as tall as
 * this view, and the touch handlers of the children hand it the part of a drag or fling that the child itself cannot
 * take. It scrolls between 0 (the first child fills it) and the bottom of the last child.
 */
public class DetailScrollView extends ViewGroup {

    private final OverScroller scroller;
    private OnScrollListener scrollListener;

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
    }

    public void setOnDetailScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    private int maxScroll() {
        int content = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) content += child.getMeasuredHeight();
        }
        return Math.max(0, content - getHeight());
    }

    /** The part of dy that this view can still scroll by, in the same direction. */
    public int computeScrollDelta(int dy) {
        int target = Math.max(0, Math.min(maxScroll(), getScrollY() + dy));
        return target - getScrollY();
    }

    public void scrollContentBy(int dy) {
        int delta = computeScrollDelta(dy);
        if (delta != 0) scrollBy(0, delta);
    }

    public void flingContent(int velocityY) {
        scroller.forceFinished(true);
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScroll());
        postInvalidateOnAnimation();
    }

    public void scrollToBottom() {
        scroller.forceFinished(true);
        scrollTo(0, maxScroll());
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? getScrollY() > 0 : getScrollY() < maxScroll();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) scrollListener.onScroll(l - oldl, t - oldt);
    }
}
