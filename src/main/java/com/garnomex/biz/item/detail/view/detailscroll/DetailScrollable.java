/*
 * Contract for a detail-page child view that reports its vertical scroll offset, extent and range,
 * takes scroll steps and offsets, and attaches to a DetailScrollView.
 */
package com.garnomex.biz.item.detail.view.detailscroll;

public interface DetailScrollable {
    boolean canScrollVertically(int direction);

    boolean dispatchScroll(int dy);

    void stopScroll();

    void scrollToOffset(int dy);

    int getcomputeVerticalScrollOffset();

    int getcomputeVerticalScrollExtent();

    int getcomputeVerticalScrollRange();

    void setScrollView(DetailScrollView scrollView);

    void setOnScrollBarShowListener(OnScrollBarShowListener onScrollBarShowListener);
}
