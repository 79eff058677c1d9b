/*
 * RecyclerView that attaches one PinnedHeaderDecoration the first time pinnedAdapter is assigned.
 * The decoration asks the current pinnedAdapter, on each query, whether a position is a header.
 * setAdapter and the pinnedAdapter setter both go through initDecoration, whose decorationAdded
 * flag stops a second decoration being added. The decoration is never removed, so after a switch
 * to a non-pinned adapter it stays attached and every query returns false.
 */
package com.garnomex.commonbiz.widget.recyclerview.pinned

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 功能：可滚动停留的recyclerView (使用 PinnedHeaderDecoration 实现悬浮效果)
 * 使用：adapter 需要实现 PinnedSectionAdapter, 再通过 setAdapter 设置
 */

class PinnedHeaderRecyclerView : RecyclerView {
    var pinnedAdapter: PinnedSectionAdapter<*, *, *>? = null          //适配器
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 22393).isSupported) return
            field = value
            initDecoration()
        }
    private var decorationAdded = false      //是否添加了 PinnedHeaderDecoration

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private fun isPinnedPosition(i: Int): Boolean {
        val fix = PatchProxy.proxy(arrayOf<Any?>(i), this, changeQuickRedirect, false, 22392)
        if (fix.isSupported) return fix.result as Boolean
        // Reads pinnedAdapter at call time, so the lambda held by the decoration follows adapter
        // changes without being replaced.
        return pinnedAdapter != null && pinnedAdapter!!.isHeaderPosition(i)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setAdapter(adapter: Adapter<*>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(adapter), this, changeQuickRedirect, false, 22390).isSupported) return
        super.setAdapter(adapter)
        if (adapter is PinnedSectionAdapter<*, *, *>) {
            initDecoration()
            // Assigning here runs initDecoration again through the setter, which does nothing
            // after the call on the previous line.
            pinnedAdapter = adapter as PinnedSectionAdapter<*, *, *>
        } else if (pinnedAdapter != null) {
            pinnedAdapter = null
        }
    }

    private fun initDecoration() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22391).isSupported) return
        if (!decorationAdded) {
            addItemDecoration(PinnedHeaderDecoration(this) { isPinnedPosition(it) })
            decorationAdded = true
        }
    }

    fun setHeaderChangedListener(listener: PinnedSectionAdapter.PinnedScrollListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 22394).isSupported) return
        // Each call adds one more scroll listener; this class removes none.
        this.addOnScrollListener(listener)
    }

}
