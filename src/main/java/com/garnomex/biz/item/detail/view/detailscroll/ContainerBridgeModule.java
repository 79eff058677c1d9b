package com.garnomex.biz.item.detail.view.detailscroll;

/**
 * A web content that ScrollTouchHandler hands the root container's gesture to: whether it can still scroll, and
 * how fast it is scrolling now.
 */
public interface ContainerBridgeModule {
    boolean canScrollVertically(int direction);

    int getCurrVelocity();
}
