package com.garnomex.biz.event.detail.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** Spaces the cards of a two-column feed: half the space on each side of a card and the space under it. */
public class FeedItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public FeedItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            return;
        }
        outRect.set(space / 2, 0, space / 2, space);
    }
}
