/*
 * Sets item spacing for a three-column grid in a RecyclerView. Each item's column comes from its
 * adapter position mod 3, and that column picks the left and right insets. Every column takes
 * 10.67dp in total (8 + 2.67, or 5.33 + 5.33), so all cells keep the same width and each gap
 * between cells is 2.67 + 5.33 = 8dp. Every item gets an 8dp bottom inset, and only the first row
 * also gets an 8dp top inset.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.lib.base.utils.UIUtils

class CollectionGridSpacingDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply {
        color = Color.WHITE
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {

        // RecyclerView.NO_POSITION (-1) gives -1 % 3 = -1, which falls to the else branch and also
        // passes the top-row check.
        val adapterPosition = parent.getChildAdapterPosition(view)

        // Three columns: outer edges get the wide margin, inner edges the narrow one.
        val groupIndex = adapterPosition % 3

        // Example: position 4 gives 4 % 3 = 1, the middle column, which gets 5.33dp on both sides.
        when (groupIndex) {
            0 -> {
                outRect.left = UIUtils.dip2px(8, context)
                outRect.right = UIUtils.dip2px(2.6666667F, context)
            }
            2 -> {
                outRect.left = UIUtils.dip2px(2.6666667F, context)
                outRect.right = UIUtils.dip2px(8, context)
            }
            else -> {
                val width = UIUtils.dip2px(5.3333335F, context)

                outRect.left = width
                outRect.right = width
            }
        }

        outRect.bottom = UIUtils.dip2px(8, context)

        // Only positions 0 to 2 get this, so the space above the first row matches the 8dp gap
        // that bottom insets leave between rows.
        if (adapterPosition < 3) outRect.top = UIUtils.dip2px(8, context)

    }

}
