/*
 * Lays out RecyclerView items in wrapping rows, like words in a paragraph. onLayoutChildren
 * measures each item with its margins and places it after the previous one. When an item would
 * reach the right edge, it starts a new row below the tallest item of the current row. Every item
 * is added and positioned on each layout pass, whatever is on screen.
 */
package com.garnomex.biz.user.register;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class TagLayoutManager extends RecyclerView.LayoutManager {
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 15898);
        if (proxy.isSupported) {
            return (RecyclerView.LayoutParams) proxy.result;
        }
        // Children default to wrap_content so each tag keeps its own measured size.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure on, RecyclerView runs this layout during its own measure pass, so a
        // wrap_content RecyclerView can size itself to the rows it holds.
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{recycler, state}, this, quickRedirect, false, 15897).isSupported) {
            return;
        }
        // Scrapping all attached views first lets getViewForPosition return the same views on a
        // relayout instead of adding them a second time.
        detachAndScrapAttachedViews(recycler);
        // Places items left to right and wraps to a new row once the row width is used up;
        // the next row starts below the tallest item of the previous row.
        int offsetLeft = 0;
        int offsetTop = 0;
        int lastItemHeight = 0;
        for (int position = 0; position < getItemCount(); position++) {
            View viewForPosition = recycler.getViewForPosition(position);
            addView(viewForPosition);
            measureChildWithMargins(viewForPosition, 0, 0);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewForPosition.getLayoutParams();
            int decoratedMeasuredWidth = getDecoratedMeasuredWidth(viewForPosition) + layoutParams.leftMargin + layoutParams.rightMargin;
            int decoratedMeasuredHeight = getDecoratedMeasuredHeight(viewForPosition) + layoutParams.topMargin + layoutParams.bottomMargin;
            int right = offsetLeft + decoratedMeasuredWidth;
            // The test is strict, so an item that would end exactly at the width wraps. With width
            // 300, offsetLeft 200 and an item 100 wide, right is 300, which is not less than 300,
            // so the item starts a new row. An item wider than the whole view also wraps; if it is
            // the very first item, lastItemHeight is still 0, so it stays at top 0.
            if (right < getWidth()) {
                layoutDecoratedWithMargins(viewForPosition, offsetLeft, offsetTop, right, offsetTop + decoratedMeasuredHeight);
                offsetLeft = right;
            } else {
                // The next row begins below the tallest item of the finished row. lastItemHeight
                // is reset so the max below makes this item's height the new row's starting
                // height.
                offsetTop += lastItemHeight;
                lastItemHeight = 0;
                layoutDecoratedWithMargins(viewForPosition, 0, offsetTop, decoratedMeasuredWidth, offsetTop + decoratedMeasuredHeight);
                offsetLeft = decoratedMeasuredWidth;
            }
            lastItemHeight = Math.max(lastItemHeight, decoratedMeasuredHeight);
        }
    }
}
