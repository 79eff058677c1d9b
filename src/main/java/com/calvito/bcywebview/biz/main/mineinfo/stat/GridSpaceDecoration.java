/*
 * Adds offsets around items of view type 2 in a RecyclerView laid out by a GridLayoutManager, and
 * leaves every other view type without spacing.
 */
package com.calvito.bcywebview.biz.main.mineinfo.stat;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect patchRedirect;
    private int spacing;

    public GridSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a GridLayoutManager; any other layout manager makes this throw
        // ClassCastException.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int type = parent.getAdapter().getItemViewType(position);
        // only items of view type 2 get grid spacing
        if (type != 2) {

            return;

        } else {

            // Span 0 gets the full spacing on its left and a quarter on its right, and every other
            // span gets the mirror image. With spacing 40, the first column has left 40 and right
            // 10, and other columns have left 10 and right 40. Two columns then meet with a 20 px
            // gap, which equals the bottom offset of 40 / 2.
            int column = params.getSpanIndex();
            if (column == 0) {

                outRect.left = spacing;
                outRect.right = spacing / 4;

            } else {

                outRect.right = spacing;
                outRect.left = spacing / 4;
            }

            outRect.bottom = spacing / 2;
        }
    }
}
