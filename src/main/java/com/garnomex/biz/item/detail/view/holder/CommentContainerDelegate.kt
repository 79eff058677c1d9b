/*
 * List delegate that claims BaseViewComment.CommentItem entries and builds CommentViewHolder rows
 * from comment_item_container. The list calls accept and onCreateViewHolder, which forward to
 * acceptData and createViewHolder. Each of those, and the impressionManager setter, first asks
 * PatchProxy. When the returned result reports isSupported, that result is used in place of the
 * method body. The impressionManager held when a row is created is the one handed to that holder.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.comment.BaseViewComment
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CommentContainerDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {
    /**
     * Replacing this only changes what later holders receive. Holders already created keep the
     * reference they were given in createViewHolder.
     */
    var impressionManager: SimpleImpressionManager = SimpleImpressionManager()
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 7928).isSupported) return
            field = value
        }

    override fun accept(t: Any, position: Long): Boolean {
        // Items that are not a CommentItem make this cast throw instead of being declined.
        // Otherwise acceptData returns true unless PatchProxy overrides it.
        return acceptData(t as BaseViewComment.CommentItem, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createViewHolder(inflater, parent)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentViewHolder {
        val result = PatchProxy.proxy(
            arrayOf<Any>(inflater, parent),
            this,
            changeQuickRedirect,
            false,
            7927
        )
        if (result.isSupported) {
            return result.result as CommentViewHolder
        }
        val itemView = inflater.inflate(R.layout.comment_item_container, parent, false)
        return CommentViewHolder(itemView, inflater, null, impressionManager)
    }

    fun acceptData(t: BaseViewComment.CommentItem, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf(t, position), this, changeQuickRedirect, false, 7929)
        if (result.isSupported) return result.result as Boolean

        return true
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
