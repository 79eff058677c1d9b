/*
 * Turns list scroll callbacks into direction and position hooks. onScroll records whether the last
 * items are visible and compares the first visible child's top offset between calls while the same
 * item stays first, calling up or down past a 5 px change. onScrollStateChanged reports bottom or
 * top, and near bottom, once scrolling stops. The hook methods are empty for subclasses to fill
 * in.
 */
package com.calvito.bcywebview.base.view.listview;

import android.view.View;
import android.widget.AbsListView;

import com.garnomex.commonbiz.widget.recyclerview.listener.OnRecScrollListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ScrollDirectionListener implements AbsListView.OnScrollListener, OnRecScrollListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private int lastFirstVisible;
    private boolean nearBottom;
    private boolean atBottom;
    /** 上次item的top */
    private int lastChildTop = -1;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 265).isSupported) {
            return;
        }
        // On idle, any position that is not at the bottom is reported as onTop, not only the very
        // top.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (atBottom) {
                onBottom();
            } else {
                onTop();
            }
            if (nearBottom) {
                lastTwoShowDown();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 264).isSupported) {
            return;
        }

        // Example: 20 items, first 15, 4 visible gives 19, at bottom and near bottom; 3 visible
        // gives 18, only near bottom.
        this.atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        this.nearBottom = totalItemCount > 0 && visibleItemCount + firstVisibleItem >= totalItemCount - 2;
        View itemView = view.getChildAt(0);
        if (itemView == null) {
            return;
        }
        // The top is usually zero or negative, so its absolute value grows as the item scrolls
        // further off.
        int childTop = Math.abs(itemView.getTop());
        int delta = childTop - lastChildTop;
        // While item 0 is first, every call fires firstShow and refreshes the baseline without
        // reporting a direction.
        if (firstVisibleItem == 0) {
            if (-1 == lastChildTop)
                lastChildTop = childTop;
            firstShow();
            lastChildTop = childTop;
            lastFirstVisible = firstVisibleItem;
            return;
        }


        // A new first item's top is not comparable with the old one, so the baseline is dropped
        // and set on the next call.
        if (lastFirstVisible != firstVisibleItem) {
            lastChildTop = -1;
            lastFirstVisible = firstVisibleItem;
            return;
        }

        if (-1 == lastChildTop) {
            lastChildTop = childTop;
            lastFirstVisible = firstVisibleItem;
            return;
        }

        // Example: top going from -10 to -18 gives delta 8, so down() runs; the baseline updates
        // every call, so steady steps of 5 px or less never fire.
        if (delta < -5) {
            up();
        } else if (delta > 5) {
            down();
        }

        lastChildTop = childTop;
        lastFirstVisible = firstVisibleItem;
    }

    @Override
    public void firstShow() {

    }

    @Override
    public void down() {

    }

    @Override
    public void move() {

    }

    @Override
    public void up() {

    }

    @Override
    public void onTop() {

    }

    @Override
    public void onBottom() {

    }

    @Override
    public void onBottom(int size) {

    }

    @Override
    public void lastTwoShowDown() {

    }
}
