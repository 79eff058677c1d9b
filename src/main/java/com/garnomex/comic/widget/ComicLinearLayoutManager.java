/*
 * A LinearLayoutManager that forwards scroll results to an OverScrollListener and asks
 * RecyclerView to lay out extra space beyond the screen. The vertical path reports the distance
 * actually scrolled, while the horizontal path reports the distance left unconsumed. With no
 * listener set, scrolling behaves as in the base class. The stored Context is used only to measure
 * the screen.
 */
package com.garnomex.comic.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.comic.adapter.ScreenUtils;
import com.garnomex.comic.ComicController.OverScrollListener;

public class ComicLinearLayoutManager extends LinearLayoutManager {
    private OverScrollListener scrollListener;
    private Context context;

    public ComicLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public ComicLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public ComicLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }


    public void setScrollListener(OverScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
            RecyclerView.State state) {
        // Reports the consumed distance to onOverScrollHead whenever any scrolling happened, in
        // either direction.
        int needConsume = super.scrollVerticallyBy(dy, recycler, state);
        if (needConsume != 0) {
            if (scrollListener != null) {
                scrollListener.onOverScrollHead(needConsume);
            }
        }
        return needConsume;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
            RecyclerView.State state) {
        int needConsume = super.scrollHorizontallyBy(dx, recycler, state);
        // The leftover distance: asking for 30 px and consuming 10 reports 20 to onOverScrollTail.
        // A fully consumed scroll reports nothing.
        dx = dx - needConsume;
        if (dx != 0) {
            if (scrollListener != null) {
                scrollListener.onOverScrollTail(dx);
            }
        }
        return needConsume;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Multiplication comes before integer division, so a 2400 px tall screen gives 1600 px of
        // extra vertical layout space and a 1080 px wide one gives 360 px horizontally.
        return getOrientation() == RecyclerView.VERTICAL
                ? ScreenUtils.getRealScreenHeight(context) * 2 / 3
                : ScreenUtils.getRealScreenWidth(context) / 3;
    }

}
