/*
 * Turns RecyclerView scroll events into list-position callbacks. Each onScrolled call classifies
 * the layout manager and reads the first and last visible adapter positions, using the min and max
 * across spans for staggered grids. It stores them and passes them to showPosition. When scrolling
 * settles, onScrollStateChanged reads those stored positions to fire onBottom and onTop, so it
 * depends on an earlier onScrolled; until then both positions are 0. Every callback here has an
 * empty body for subclasses to override.
 */
package com.garnomex.commonbiz.widget.recyclerview.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/***
 * desc 作品列表视图滑动监听器
 */
public class OnResultScrollListener extends RecyclerView.OnScrollListener implements OnRecScrollListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private String TAG = getClass().getSimpleName();

    /**
     * Written by onScrolled and read by onScrollStateChanged, so they hold the values from the
     * last scroll event.
     */
    private int lastVisibleItemPosition, firstVisibleItemPosition;
    protected LAYOUT_MANAGER_TYPE layoutManagerType;
    private int currentScrollState = 0;
    /**
     * How close to the end counts as the bottom: with 20 items and the default 1, onBottom needs
     * the last visible position to be at least 19; with 3 it needs 17.
     */
    private int preLoadMoreCount = 1;
    private int[] lastPositions, firstPositions;
    /**
     * Exact gap between item count and last visible position that triggers lastTwoShowDown in
     * linear layouts; the default 1 means the final item, position 19 of 20, is visible.
     */
    private int bottomOffset = 1;
    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID;

        public static ChangeQuickRedirect changeQuickRedirect;
    }


    public OnResultScrollListener() {

    }

    /**
     * Values below 1 are raised to 1, so 0 or a negative count still treats only the last item as
     * the bottom.
     */
    public OnResultScrollListener(int preLoadMoreCount) {
        this.preLoadMoreCount = Math.max(1, preLoadMoreCount);
    }

    /**
     * 记录上一个的状态,上下滑动时候的监听事件
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // When the PatchProxy call reports the call as supported, the method returns at once and
        // none of the tracking below runs.
        if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 22303).isSupported) {
            return;
        }
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager is a subclass of LinearLayoutManager, so grids must be excluded here
        // to reach the GRID branch; any other manager, or none, ends in the exception.
        if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
        } else if (layoutManager instanceof GridLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
        } else {
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }

        switch (layoutManagerType) {
            case LINEAR:
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // recyclerView中最后一个可见item的位置
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                //判断当前是否滚动到底部
                if (layoutManager.getItemCount() - lastVisibleItemPosition == bottomOffset) {
                    // Runs on every scroll event while the gap equals bottomOffset exactly, so it
                    // can fire many times in a row; grid and staggered layouts never call it.
                    lastTwoShowDown();
                }
                firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                showPosition(firstVisibleItemPosition, lastVisibleItemPosition);

                break;
            case GRID:
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // recyclerView中最后一个可见item的位置
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                showPosition(firstVisibleItemPosition, lastVisibleItemPosition);
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Reallocating only on a span-count change keeps the buffers sized for the find
                // calls, which fill one entry per span.
                if (lastPositions == null || lastPositions.length != staggeredGridLayoutManager.getSpanCount()) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                if (firstPositions == null || firstPositions.length != staggeredGridLayoutManager.getSpanCount()) {
                    firstPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                staggeredGridLayoutManager.findFirstVisibleItemPositions(firstPositions);
                // Spans end at different positions, so the furthest last position and the nearest
                // first position bound the visible range; spans ending at 14, 17 and 15 give 17.
                lastVisibleItemPosition = findMax(lastPositions);
                firstVisibleItemPosition = findMin(firstPositions);
                showPosition(firstVisibleItemPosition, lastVisibleItemPosition);
                break;
        }


    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 22302).isSupported) {
            return;
        }

        super.onScrollStateChanged(recyclerView, newState);
        this.currentScrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Child count is the number of attached views; it is 0 for an empty list, which blocks
        // both checks below, including the getChildAt(0) call.
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();


        if (this.currentScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            move();
        }

        // Example: 20 items, preLoadMoreCount 3, and scrolling stops with last visible position
        // 17: 17 >= 17, so both onBottom overloads fire, the second with the stored first visible
        // position.
        if (visibleItemCount > 0
                && this.currentScrollState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisibleItemPosition >= totalItemCount - preLoadMoreCount) {

            onBottom();
            onBottom(firstVisibleItemPosition);

        }

        // The top check needs the first adapter item visible with its view's top exactly at 0, so
        // a partly scrolled-off first row does not count.
        if (visibleItemCount > 0
                && this.currentScrollState == RecyclerView.SCROLL_STATE_IDLE
                && firstVisibleItemPosition == 0
                && recyclerView.getLayoutManager().getChildAt(0).getTop() == 0) {
            onTop();
        }
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void firstShow() {

    }

    /**
     * Hook called after every onScrolled with the first and last visible positions; it is not part
     * of OnRecScrollListener.
     */
    public void showPosition(int start, int end) {

    }

    @Override
    public void lastTwoShowDown() {
    }

    @Override
    public void up() {

    }

    @Override
    public void down() {

    }

    @Override
    public void move() {

    }

    @Override
    public void onBottom(int top) {

    }


    @Override
    public void onBottom() {


    }

    @Override
    public void onTop() {

    }


    /**
     * Reads index 0 first, so the array must hold at least one entry, which the span-sized buffers
     * do when the span count is at least 1.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private int findMin(int[] firstPositions) {
        int min = firstPositions[0];
        for (int value : firstPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

}
