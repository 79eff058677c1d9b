/*
 * Spaces a three-column RecyclerView grid and paints white behind it; MyLikeFragment adds it to
 * its feed grid. getItemOffsets picks a column from each item's adapter position. It gives
 * horizontal insets that make every gap between neighbouring columns 3dp, and adds a 3dp top inset
 * from the second row on.
 */
package com.garnomex.biz.user.mylike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect quickRedirect;
    private Paint paint;
    private Context context;

    public GridSpacingDecoration(Context context) {
        this.context = context;
        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // When PatchProxy reports this call as supported, the method's own body is skipped.
        // Value-returning methods in these files return the proxy's result instead.
        if (PatchProxy.proxy(new Object[]{c, parent, state}, this, quickRedirect, false, 15394).isSupported) {
            return;
        }
        // drawColor fills the whole canvas, and item decorations draw in onDraw before the
        // children, so the spacing gaps show white.
        c.drawColor(Color.WHITE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, quickRedirect, false, 15395).isSupported) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // Fixed at 3 to match the span count MyLikeFragment gives its grid layout manager.
        int spanCount = 3;
        // The column comes from the position alone, counting from 1: positions 0, 1, 2 give 1, 2,
        // 0. Position 0 gets a 2dp right inset, position 1 gets 1dp on each side and position 2
        // gets a 2dp left inset, so each gap is 2+1 = 3dp.
        int column = (position + 1) % spanCount;

        if (column == 1) {
            outRect.right = UIUtils.dip2px(2, context);
        } else if (column == 2) {
            outRect.left = UIUtils.dip2px(1, context);
            outRect.right = UIUtils.dip2px(1, context);
        } else if (column == 0) {
            outRect.left = UIUtils.dip2px(2, context);
        }
        // Positions 0 to 2 form the first row and get no top inset; position 3 onward gets 3dp.
        if (position > spanCount - 1) {
            outRect.top = UIUtils.dip2px(3, context);
        }
    }
}
