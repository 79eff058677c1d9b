/*
 * Adds fixed dp spacing around each item, but only when the RecyclerView uses a GridLayoutManager.
 */
package com.garnomex.biz.user.bookshelf.view.follow

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils

class GridSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // only set offset for grid layout manager
        if (parent.layoutManager !is GridLayoutManager) {
            return
        }
        // Values are in dp and converted with the app context, so they scale with screen density.
        outRect.top = UIUtils.dip2px(16, App.context())
        outRect.bottom = UIUtils.dip2px(8, App.context())
        outRect.left = UIUtils.dip2px(6, App.context())
        // Each item gets 6dp on both sides, so two neighbours end up 12dp apart while the outer
        // columns sit 6dp from the edges.
        outRect.right = outRect.left
    }
}
