/*
 * Spaces the cells of a three-column RecyclerView grid and paints a background colour behind them.
 * Each cell's column comes from its adapter position modulo 3. getItemOffsets splits every
 * horizontal gap between neighbouring cells and puts the full gap below every cell.
 */
package com.garnomex.commonbiz.photo

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

class GridSpacingDecoration(private var spacing: Int) : RecyclerView.ItemDecoration() {

    private var backgroundColor = Color.WHITE

    constructor(spacing: Int, backgroundColor: Int) : this(spacing) {
        this.backgroundColor = backgroundColor
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With spacing 9, column 0 gets right 6, column 1 gets 3 and 3, and column 2 gets left 6.
        // Every gap between cells is then 9, and every cell gives up the same 6 px. NO_POSITION
        // (-1) yields -1, which matches no branch, so left and right stay as passed in.
        when (parent.getChildAdapterPosition(view) % 3) {
            0 -> {
                outRect.left = 0
                outRect.right = (spacing * (2.0f / 3.0f)).roundToInt()

            }
            1 -> {
                outRect.left = (spacing * (1.0f / 3.0f)).roundToInt()
                outRect.right = (spacing * (1.0f / 3.0f)).roundToInt()

            }
            2 -> {
                outRect.left = (spacing * (2.0f / 3.0f)).roundToInt()
                outRect.right = 0

            }
        }

        outRect.top = 0
        outRect.bottom = spacing
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        // onDraw runs before the children are drawn, so this fill shows only in the offset gaps.
        canvas.drawColor(backgroundColor)
    }


}
