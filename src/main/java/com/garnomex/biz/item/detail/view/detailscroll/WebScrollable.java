/*
 * Operations a web view offers so WebTouchHandler and the container can drive and measure it:
 * relative, absolute and fling scrolling, scaled content height, offset and range, and container
 * attachment.
 */
package com.garnomex.biz.item.detail.view.detailscroll;

public interface WebScrollable {
    void scrollByOffset(int offset);

    int getScaledContentHeight();

    void scrollToOffset(int dy);

    int getScrollOffset();

    void flingBy(int velocityY);

    int getScrollRange();

    boolean canScrollVertically(int direction);

    void setScrollView(DetailScrollView scrollView);

    void setOnScrollBarShowListener(OnScrollBarShowListener onScrollBarShowListener);

    int getcomputeVerticalScrollOffset();

    int getcomputeVerticalScrollExtent();

    int getcomputeVerticalScrollRange();
}
