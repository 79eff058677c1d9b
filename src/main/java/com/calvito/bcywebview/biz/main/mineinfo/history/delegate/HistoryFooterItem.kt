/*
 * Routes history entries whose item detail type is "video" to a VideoViewHolder. accept defers to
 * acceptItem, which first requires the base delegate's feed check and then compares the type.
 * onCreateViewHolder goes through createHolder. Both createHolder and acceptItem return the
 * changeQuickRedirect result in place of their own body whenever the proxy reports the call as
 * supported.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.history.viewholder.VideoViewHolder
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class HistoryFooterItem : HistoryItemDelegate<ListViewHolder<HistoryItem>>() {
    override fun accept(item: HistoryItem, key: Long): Boolean {
        return acceptItem(item, key)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<HistoryItem> {
        return createHolder(inflater, parent)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): VideoViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, changeQuickRedirect, false, 1547)
        if (result.isSupported) {
            return result.result as VideoViewHolder
        }
        return VideoViewHolder.create(inflater, parent)
    }

    override fun acceptItem(item: HistoryItem, key: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(item, key), this, changeQuickRedirect, false, 1548)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // If the base check fails the type is never read. Otherwise a null detail or type compares
        // unequal to "video" and gives false.
        return if (super.acceptItem(item, key)) {
            "video" == item.feed?.getItem_detail()?.getType()
        } else false
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
