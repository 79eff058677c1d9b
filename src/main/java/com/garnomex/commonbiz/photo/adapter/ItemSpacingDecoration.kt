/*
 * Gives each item in a RecyclerView the same 12dp spacing on top, bottom and right, and also on
 * the left only for the item at adapter position 0, so neighbouring items are separated by a
 * single gap.
 */
package com.garnomex.commonbiz.photo.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    /**
     * Converted from dp to pixels once, when the decoration is created.
     */
    private var spacing = UIUtils.dip2px(12, App.context())
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.top = spacing
        outRect.bottom = spacing
        outRect.right = spacing
        // The first item gets a left margin; later items rely on the previous item's right margin,
        // so gaps do not double.
        if (position == 0) {
            outRect.left = spacing
        } else {
            outRect.left = 0
        }
    }
}
