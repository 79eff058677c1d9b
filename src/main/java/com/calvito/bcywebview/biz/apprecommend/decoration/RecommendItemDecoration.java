/*
 * Turns 4dp into pixels once and gives every side of each cell that inset.
 */
package com.calvito.bcywebview.biz.apprecommend.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spaces the cells of the older onboarding's hot-works grid 4dp apart. */
public class RecommendItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public RecommendItemDecoration(Context context) {
        // At density 3.0, 4dp becomes 12 px.
        space = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
