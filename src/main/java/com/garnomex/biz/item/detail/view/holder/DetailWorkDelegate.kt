/*
 * List delegate for DetailWorkData items. accept casts the item and forwards to acceptData.
 * onCreateViewHolder forwards to createViewHolder, which inflates comment_line_layout into a
 * DetailCommentHolder given the current impressionManager. Every method, and the impressionManager
 * setter, first asks PatchProxy and returns its result when it reports isSupported. Without an
 * override, acceptData returns true for any item that survives the cast.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.item.R
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DetailWorkDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    var impressionManager: SimpleImpressionManager = SimpleImpressionManager()
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 7973).isSupported) return
            field = value
        }

    override fun accept(t: Any, position: Long): Boolean {
        // Items that are not DetailWorkData make this cast throw rather than return false.
        return acceptData(t as DetailWorkData, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createViewHolder(inflater, parent)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): DetailCommentHolder {
        val result = PatchProxy.proxy(
            arrayOf<Any>(inflater, parent),
            this,
            changeQuickRedirect,
            false,
            7974
        )
        if (result.isSupported) {
            return result.result as DetailCommentHolder
        }
        // With attachToRoot false, the row takes layout params from the parent but is not added to
        // it, leaving attachment to the list.
        val itemView = inflater.inflate(R.layout.comment_line_layout, parent, false)
        return DetailCommentHolder(itemView, inflater, impressionManager)
    }

    fun acceptData(t: DetailWorkData, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf(t, position), this, changeQuickRedirect, false, 7972)
        if (result.isSupported) return result.result as Boolean

        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
