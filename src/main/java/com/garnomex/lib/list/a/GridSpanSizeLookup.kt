/*
 * Tells a GridLayoutManager how many grid columns each adapter position spans: a delegate that
 * implements SpanSizeProvider chooses its own span, and every other position gets the fixed
 * default.
 */
package com.garnomex.lib.list.a

import androidx.recyclerview.widget.GridLayoutManager
import com.garnomex.lib.list.ListAdapter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GridSpanSizeLookup(private val listAdapter: ListAdapter,
                         private val spanCount: Int,
                         private val defaultSpanSize: Int): GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 23920)
        if (result.isSupported) {
            return result.result as Int
        }
        val delegate = listAdapter.getDelegateByAdapterPosition(position)
        if (delegate is SpanSizeProvider) {
            // The full spanCount is passed in, so a delegate can return spanCount to fill a whole
            // row or 1 to take a single cell.
            return delegate.calculateSpanSize(spanCount)
        }
        return defaultSpanSize
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
