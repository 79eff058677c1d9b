/*
 * Places RecyclerView items in wrapping rows from left to right, starting a new row below the
 * previous one when an item would reach or pass the container's width. Each layout pass scraps the
 * attached views and lays out every item from position 0, tracking the current row's x offset, its
 * top and its tallest item. Items keep their wrap-content size, and auto-measure lets RecyclerView
 * size itself from this layout.
 */
package com.calvito.bcywebview.biz.account.register;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TagLayoutManager extends RecyclerView.LayoutManager {

    public static ChangeQuickRedirect quickRedirect;

    /**
     * 告知RecyclerView子View的宽高， 以及对应的四个边距
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 961, new Class[0], RecyclerView.LayoutParams.class)) {
            return (RecyclerView.LayoutParams) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 961, new Class[0], RecyclerView.LayoutParams.class);
        }
        // Required override; both dimensions wrap content, so each tag keeps its measured size.
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 该方法是重中之重，所有对子View的测量和布局都在这个方法中，
     * 该方法主要被RecyclerView调用，在RecyclerView初始化，增加删除ViewHolder或者注册观察者等一系列操作之后会被调用
     *
     * @param recycler 缓存View
     * @param state    当前的状态，该方法多次被调用时，可通过该参数知道现在个什么状态
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (PatchProxy.isSupport(new Object[]{recycler, state}, this, quickRedirect, false, 962, new Class[]{RecyclerView.Recycler.class, RecyclerView.State.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recycler, state}, this, quickRedirect, false, 962, new Class[]{RecyclerView.Recycler.class, RecyclerView.State.class}, Void.TYPE);
            return;
        }
        //回收已有View
        detachAndScrapAttachedViews(recycler);
        //当前行的横向偏移、纵向偏移以及当前行子View的最大高度
        int offsetX = 0;
        // Top of the current row; it grows only when a child wraps.
        int offsetY = 0;
        // Holds the largest height, with vertical margins, of the children in the current row. A
        // wrap advances offsetY by that value.
        int lineMaxHeight = 0;
        //遍历
        for (int i = 0; i < getItemCount(); i++) {
            //取出对应位置的View
            View child = recycler.getViewForPosition(i);
            //添加View
            addView(child);
            //测量子View（包括margin）
            measureChildWithMargins(child, 0, 0);

            //RecyclerView的LayoutManager提供getDecoratedMeasuredWidth方法来获取VIew的长和宽（包括ItemDecoration），
            //这是因为RecyclerView要考虑到ItemDecoration占用的空间。
            int width = getDecoratedMeasuredWidth(child);
            // Decorated sizes include item decorations; margins are added separately below, so
            // each slot is the width plus the left and right margins.
            int height = getDecoratedMeasuredHeight(child);

            //我们还要考虑子View的margin，因此我们测量长宽都使用measureChildWithMargins进行了测量，
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Strict less-than: with getWidth() 300 and slots of 120 and 120, the second ends at
            // 240 and fits, while a third slot of 60 would end exactly at 300 and still wraps.
            if (offsetX + (width + params.leftMargin + params.rightMargin) < getWidth()){
                layoutDecoratedWithMargins(child, offsetX, offsetY,
                        offsetX + (width + params.leftMargin + params.rightMargin),
                        offsetY + (height + params.topMargin + params.bottomMargin));
                offsetX += (width + params.leftMargin + params.rightMargin);
            } else {
                // A child wider than the container on the first row arrives here with
                // lineMaxHeight 0, so it stays at the top rather than leaving an empty row.
                offsetY += lineMaxHeight;
                lineMaxHeight = 0;
                layoutDecoratedWithMargins(child, 0, offsetY,
                        width + params.leftMargin + params.rightMargin,
                        offsetY + (height + params.topMargin + params.bottomMargin));
                // The next child continues to the right of this one on the new row.
                offsetX = width + params.leftMargin + params.rightMargin;
            }
            // Updated after placement, so in the wrap case the new row's first child is counted;
            // for example, heights 40 and 56 on one row push the next row down by 56.
            lineMaxHeight = Math.max(lineMaxHeight, height + params.topMargin + params.bottomMargin);
        }

    }

    /**
     * @return 指示RecyclerView是否可以在竖直方向滑动
     */
    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * @return 若该方法返回true，则RecyclerView会根据容器和适配器里变量的关系算出Item真实占用的宽高，
     * 所以Item为自适应大小的情况下就可以获得真实的长宽。
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        // Lets RecyclerView measure itself from the laid-out children when its own size is wrap
        // content.
        return true;
    }
}
