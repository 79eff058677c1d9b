/*
 * Callback receiving one scroll step as horizontal and vertical deltas.
 */
package com.garnomex.biz.item.detail.view.detailscroll;

public interface OnScrollListener {
    void onScroll(int dx, int dy);
}
