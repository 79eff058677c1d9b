/*
 * Spaces items in a staggered grid, converting the dp arguments to pixels once, in init. Items in
 * even spans get the full horizontal spacing on the left and half of it on the right; odd spans
 * get the reverse. Every such item also gets the vertical spacing on top. Full-span items and
 * items outside a staggered grid get the default offsets of zero.
 */
package com.garnomex.commonbiz.feedcore.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.lib.base.App
import kotlin.math.roundToInt

class StaggeredSpacingDecoration(
    horizontalDeco: Int = 0,
    verticalDeco: Int = 0
) : RecyclerView.ItemDecoration() {
    private var horizontalSpacing: Int
    private var verticalSpacing: Int

    init {
        // Example: 8dp at density 2.75 gives 22 + 0.5, which becomes 22 px.
        horizontalSpacing =
            (horizontalDeco * App.context().getResources().getDisplayMetrics().density + 0.5f).toInt()
        verticalSpacing =
            (verticalDeco * App.context().getResources().getDisplayMetrics().density + 0.5f).toInt()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutParams = view.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            // Full-span items get no added spacing at all, not even on top.
            if (layoutParams.isFullSpan) {
                super.getItemOffsets(outRect, view, parent, state)
            } else {
                // Only the parity of the span index is checked. With 22 px, span 0 gets 22 left
                // and 11 right, span 1 gets 11 left and 22 right, and the gap between them is 22.
                // An odd spacing such as 9 rounds each half up to 5, so the gap becomes 10.
                if (layoutParams.spanIndex % 2 == 0) {
                    outRect.left = horizontalSpacing
                    outRect.right = (horizontalSpacing / 2.0F).roundToInt()
                } else {
                    outRect.left = (horizontalSpacing / 2.0F).roundToInt()
                    outRect.right = horizontalSpacing
                }
                // Only the top is set, so the space between rows equals verticalSpacing and the
                // bottom edge gets none.
                outRect.top = verticalSpacing
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}
