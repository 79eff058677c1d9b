/*
 * Sets the same three-column spacing as the grid decoration, but with one leading item ahead of
 * the grid. Position 0 keeps whatever offsets it was given. Every later position is shifted down
 * by one before its column and first-row check are worked out, so the grid starts its columns at
 * position 1.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.lib.base.utils.UIUtils

class CollectionSpacingDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.WHITE }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        // Position 0 gets no spacing; the items after it are laid out in three columns.
        if (adapterPosition == 0) return

        // Example: position 1 gives 0, the left column; position 3 gives 2, the right column;
        // position 4 starts a new row in the left column.
        val groupIndex = (adapterPosition - 1) % 3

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

        // Each grid item gets the 8dp row gap below it; the top check that follows adds the same
        // space above the first grid row only.
        outRect.bottom = UIUtils.dip2px(8, context)

        // Only positions 1 to 3, the first grid row, get the 8dp top inset.
        if (adapterPosition - 1 < 3) outRect.top = UIUtils.dip2px(8, context)
    }
}
