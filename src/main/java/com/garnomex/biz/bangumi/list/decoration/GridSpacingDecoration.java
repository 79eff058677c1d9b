/*
 * Adds horizontal gaps between items of a grid list and paints the list background white. For each
 * child view, getItemOffsets finds the item at that view's adapter position through the
 * ListController given at construction. Only a Bangumi whose type is 2 gets spacing, and the
 * amount depends on the view's span index in a GridLayoutManager. Both overrides first call
 * PatchProxy with the shared quickRedirect and return at once when it reports the call as
 * supported.
 */
package com.garnomex.biz.bangumi.list.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.commonbiz.model.Bangumi;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.list.ListController;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect quickRedirect;
    private Context context;
    private ListController listController;

    public GridSpacingDecoration(Context context, ListController listController) {
        this.context = context;
        this.listController = listController;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{c, parent, state}, this, quickRedirect, false, 2363).isSupported) {
            return;
        }
        // ItemDecoration.onDraw runs before the item views are drawn, so the gaps left by the
        // offsets below show as white.
        c.drawColor(Color.WHITE);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, quickRedirect, false, 2364).isSupported) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        Object bangumi = listController.getItemByAdapterPosition(position);
        // RecyclerView clears outRect before this call. Items that are not type-2 Bangumi,
        // including a null lookup result, therefore keep zero offsets.
        if(bangumi instanceof Bangumi && ((Bangumi) bangumi).getType() == 2) {
            // The cast assumes the list uses a GridLayoutManager. In a three-span row, span 0 gets
            // 12dp on the left, span 1 gets 6dp on each side and span 2 gets 12dp on the right.
            // That gives 12dp at the outer edges and 6dp+6dp between cards, and any span index
            // above 2 gets no offset.
            GridLayoutManager.LayoutParams lp =
                    (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanIndex = lp.getSpanIndex();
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
}
