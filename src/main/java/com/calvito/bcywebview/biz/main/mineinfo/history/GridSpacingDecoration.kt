/*
 * Sets the spacing around the cells of a three-column grid and paints the whole canvas white
 * beneath them. For each child, getItemOffsets turns its adapter position into a row test
 * (positions 0 to 2 form the first row) and a column index (position modulo 3), then sets dp
 * offsets converted through UIUtils.dip2px. Outer columns get 16dp on their outer edge and a
 * negative inner edge, while the middle column gets 6.666dp on both sides.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.lib.base.utils.UIUtils

/**
 * Item decoration that spaces the items of a three-column grid
 * and paints a white background behind them.
 *
 * @param context used to convert dp values to pixels
 */
class GridSpacingDecoration(val context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Offsets are in dp, and SPAN_COUNT must match the grid's span count or the column test picks
     * the wrong cells.
     */
    companion object {
        private const val FIRST_ROW_OFFSET = 16
        private const val SPAN_COUNT = 3
        private const val MIDDLE_LEFT_OFFSET: Float = 6.666f
        private const val MIDDLE_RIGHT_OFFSET: Float = 6.666f
    }

    /**
     * onDraw runs before the children are drawn, so the white fill lies behind every item.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        c.drawColor(Color.WHITE)
    }


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Indices above 2 fall outside the first row of three, so they get only a 3dp gap above
        // them.
        if (position > 2) {
            outRect.top = UIUtils.dip2px(3, context)
        } else {
            outRect.top = UIUtils.dip2px(FIRST_ROW_OFFSET, context)
        }
        // If the view has no adapter position (-1), -1 % 3 is -1 in Kotlin, so no branch matches
        // and only the top offset is set.
        val columnPosition = position % SPAN_COUNT
        when (columnPosition) {
            0 -> {
                // Start of row spacing
                outRect.left =
                    UIUtils.dip2px(FIRST_ROW_OFFSET, context)
                // A negative offset lets the first column extend 3.666dp toward the middle column.
                outRect.right =
                    UIUtils.dip2px(-3.666f, context)
            }

            1 -> {
                outRect.left = UIUtils.dip2px(MIDDLE_LEFT_OFFSET, context)
                outRect.right = UIUtils.dip2px(MIDDLE_RIGHT_OFFSET, context)
            }

            2 -> {
                outRect.left = UIUtils.dip2px(-3.666f, context)
                outRect.right = UIUtils.dip2px(FIRST_ROW_OFFSET, context)
            }

        }
    }
}
