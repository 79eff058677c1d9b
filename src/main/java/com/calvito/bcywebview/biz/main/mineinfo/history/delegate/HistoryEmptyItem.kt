/*
 * Routes history entries whose item detail type is "repost" to a RepostViewHolder. The list calls
 * accept, which runs acceptItem. The base check on the feed runs first, and only then is the type
 * compared, so entries without a feed or detail never match. onCreateViewHolder goes through
 * createHolder. Both createHolder and acceptItem first consult changeQuickRedirect and return its
 * result when the proxy reports the call as supported.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.history.viewholder.RepostViewHolder
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class HistoryEmptyItem : HistoryItemDelegate<ListViewHolder<HistoryItem>>() {
    override fun accept(item: HistoryItem, key: Long): Boolean {
        return acceptItem(item, key)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<HistoryItem> {
        return createHolder(inflater, parent)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): RepostViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, changeQuickRedirect, false, 1545)
        if (result.isSupported) {
            return result.result as RepostViewHolder
        }
        return RepostViewHolder.create(inflater, parent)
    }

    override fun acceptItem(item: HistoryItem, key: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(item, key), this, changeQuickRedirect, false, 1546)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The literal sits on the left of the comparison, so a null feed, detail or type yields
        // false instead of throwing.
        return if (super.acceptItem(item, key)) {
            "repost" == item.feed?.getItem_detail()?.getType()
        } else false
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
