/*
 * Spaces the cells of a three-column history grid, giving each item a top gap and horizontal gaps
 * chosen by column so that neighbouring gaps add up evenly.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class HistoryGridItemDecoration extends RecyclerView.ItemDecoration {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    private Paint paint;

    public HistoryGridItemDecoration(Context context) {
        this.context = context;
        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
    }

    // Spacing for a three-column grid, based on each item's column.
    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{rect, view, recyclerView, state}, this, patchRedirect, false, 1472).isSupported) {
            return;
        }
        // Adding 1 before the modulo maps adapter positions 0, 1, 2 to 1, 2, 0. The left column
        // then gets 2dp on the right, the middle 1dp on each side and the right column 2dp on the
        // left, so every gap between columns totals 3dp. A view without an adapter position (-1)
        // maps to 0 and is spaced like a right-column item.
        int childAdapterPosition = (recyclerView.getChildAdapterPosition(view) + 1) % 3;
        if (childAdapterPosition == 1) {
            rect.right = UIUtils.dip2px(2, this.context);
        } else if (childAdapterPosition == 2) {
            rect.left = UIUtils.dip2px(1, this.context);
            rect.right = UIUtils.dip2px(1, this.context);
        } else if (childAdapterPosition == 0) {
            rect.left = UIUtils.dip2px(2, this.context);
        }
        rect.top = UIUtils.dip2px(3, this.context);
    }
}
