/*
 * Adds left and right offsets to cells by their span index in a GridLayoutManager, leaving every
 * other cell without offsets.
 */
package com.calvito.bcywebview.biz.main.bangumi.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.utils.UIUtils;

/**
 * Pads the one-column cells (view type 2) of a three-column grid so that the three columns keep the same width.
 */
public class BangumiItemDecoration extends RecyclerView.ItemDecoration {
    private final Context context;

    public BangumiItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed have no adapter position; they and cells of other types keep zero
        // offsets.
        if (position == RecyclerView.NO_POSITION || parent.getAdapter().getItemViewType(position) != 2) {
            return;
        }
        // Worked through, spans 0, 1 and 2 get 12+0, 6+6 and 0+12 dp, so each cell loses 12 dp,
        // the outer edges keep 12 dp and neighbouring cells sit 6 dp apart.
        int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        if (spanIndex == 0) {
            outRect.left = UIUtils.dip2px(12, context);
        } else if (spanIndex == 1) {
            outRect.left = UIUtils.dip2px(6, context);
            outRect.right = UIUtils.dip2px(6, context);
        } else if (spanIndex == 2) {
            outRect.right = UIUtils.dip2px(12, context);
        }
    }
}
