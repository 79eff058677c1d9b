/*
 * Spaces every item of a three-column grid by adapter position alone, without checking view type,
 * and paints the background white. Positions 0 to 2 form the first row with a 16dp top, and later
 * rows get 3dp. The column is position % 3, so unlike the other grid decorations the first column
 * starts at position 0.
 */
package com.garnomex.biz.user.detail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GridSpacingDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private const val edgeSpacing = 16
        private const val rowSpacing = 3
        private const val columnSpacing = 6.666f
        private const val innerSpacing = 6.666f
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, changeQuickRedirect, false, 13645).isSupported) {
            return
        }
        // For a view being removed, getChildAdapterPosition returns RecyclerView.NO_POSITION (-1).
        // That value gets the 16dp top and matches no column branch.
        val itemPosition = parent.getChildAdapterPosition(view)
        //row spacing
        if (itemPosition > 2) {
            outRect.top = UIUtils.dip2px(rowSpacing, context)
        } else {
            outRect.top = UIUtils.dip2px(edgeSpacing, context)
        }
        //inner spacing
        when (itemPosition % 3) {
            // For example, position 4 gives 4%3 = 1, the middle column: columnSpacing on both
            // sides and a rowSpacing top, since 4 > 2. The edge columns pair edgeSpacing outside
            // with a literal -3.666dp inside.
            0 -> {
                outRect.left = UIUtils.dip2px(edgeSpacing, context)
                outRect.right = UIUtils.dip2px(-3.666f, context)
            }
            1 -> {
                outRect.left = UIUtils.dip2px(columnSpacing, context)
                outRect.right = UIUtils.dip2px(columnSpacing, context)
            }
            2 -> {
                outRect.left = UIUtils.dip2px(-3.666f, context)
                outRect.right = UIUtils.dip2px(edgeSpacing, context)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (PatchProxy.proxy(arrayOf(c, parent, state), this, changeQuickRedirect, false, 13644).isSupported) {
            return
        }
        c.drawColor(Color.WHITE)
    }
}
