/*
 * Sets the gaps around items in a staggered grid of up to three columns and paints the
 * RecyclerView background white beneath them. Each item that is not full-span gets the outer edge
 * margin on the first or third column, a fixed inner gap elsewhere, and a bottom gap twice that
 * inner gap.
 */
package com.calvito.bcywebview.biz.main.mainpage.feed.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 瀑布流item的间距
 */
public class StaggeredGridSpacingDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int edgeSpacing;
    private Context context;

    /**
     * @param edgeSpacing 首列左侧/末列右侧的的部分
     */
    public StaggeredGridSpacingDecoration(int edgeSpacing, Context context) {
        this.edgeSpacing = edgeSpacing;
        this.context = context;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{c, parent, state}, this, changeQuickRedirect, false, 663).isSupported) {
            return;
        }
        // ItemDecoration.onDraw runs before the children are drawn, so the white fill shows only
        // in the gaps set by getItemOffsets.
        c.drawColor(Color.WHITE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 664).isSupported) {
            return;
        }
        // Recomputed on each call from 4 dip through UIUtils.dip2px. For example, if that yields 8
        // px, two neighbouring columns are 16 px apart and the bottom gap is 16 px.
        int spacing = UIUtils.dip2px(4, context);
        // Requires a StaggeredGridLayoutManager; with any other layout manager's params this cast
        // throws.
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Full-span items get no offsets at all, not even the bottom gap.
        if (layoutParams.isFullSpan()) {
            return;
        }
        // Span index 1 always gets the inner gap on both sides. Indices above 2 get only the
        // bottom gap.
        if (layoutParams.getSpanIndex() == 0) {// 第1列
            outRect.right = spacing;
            outRect.left = edgeSpacing;
        } else if (layoutParams.getSpanIndex() == 1) {// 第2列
            outRect.left = spacing;
            outRect.right = spacing;
        } else if (layoutParams.getSpanIndex() == 2) {// 第3列
            outRect.left = spacing;
            outRect.right = edgeSpacing;
        }

        outRect.bottom = spacing * 2;
    }
}
