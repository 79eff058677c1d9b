/*
 * Serves as the base for the history list delegates. It makes every row one span wide and holds
 * the shared acceptance check, which each subclass runs through super.acceptItem before testing
 * the detail type. accept always defers to acceptItem, so overriding acceptItem is enough to
 * change matching.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.delegate

import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class HistoryItemDelegate<V : ListViewHolder<HistoryItem>> : SimpleDelegate<HistoryItem, V>(), SpanSizeProvider {
    override fun calculateSpanSize(position: Int): Int {
        return 1
    }

    override fun accept(item: HistoryItem, key: Long): Boolean {
        return acceptItem(item, key)
    }

    open fun acceptItem(item: HistoryItem, key: Long): Boolean {
        // If the redirect reports the call as supported, its Boolean replaces the check below, for
        // subclasses calling super as well.
        val result = PatchProxy.proxy(arrayOf<Any?>(item, key), this, changeQuickRedirect, false, 1542)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Only timeline entries of type "item" that carry details are shown
        return item.feed?.tl_type == "item" && item.feed?.item_detail != null
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
