/*
 * Item decoration that gives horizontal RecyclerView items negative side offsets. A lone item gets
 * no offset, the first item only a right offset, the last item only a left offset, and the others
 * both.
 */
package com.garnomex.biz.comic.discover.ui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TrayItemDecoration: RecyclerView.ItemDecoration() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (PatchProxy.proxy(arrayOf(outRect, view, parent, state), this, changeQuickRedirect, false, 4023).isSupported) {
            return
        }
        val position = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager
        // 9.5dp converted to pixels, so it is about 19 px at density 2.
        val margin = UIUtils.dip2px(9.5f, App.context())
        // Negative horizontal offsets let neighbouring items overlap by the margin
        when {
            // This check comes first because a lone item is both first and last, and it would
            // otherwise get the first-item offset.
            layoutManager != null && layoutManager.itemCount == 1 -> {
                outRect.set(0, 0, 0, 0)
            }
            position == 0 -> outRect.set(0, 0, -margin, 0)
            position == layoutManager!!.itemCount - 1 -> outRect.set(-margin, 0, 0, 0)
            else -> outRect.set(-margin, 0, -margin, 0)
        }
    }
}
