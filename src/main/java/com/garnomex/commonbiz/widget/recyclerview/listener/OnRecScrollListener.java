/*
 * Callbacks a scroll listener fires for reaching the bottom or top of a list, first display and
 * scroll movement.
 */
package com.garnomex.commonbiz.widget.recyclerview.listener;

/**
 * 用于通过滑动位置来判断是否加载更多
 */
public interface OnRecScrollListener {
    void onBottom(int topPosition);

    void onBottom();

    void onTop();

    void firstShow();

    void lastTwoShowDown();

    void up();

    void down();

    void move();
}
