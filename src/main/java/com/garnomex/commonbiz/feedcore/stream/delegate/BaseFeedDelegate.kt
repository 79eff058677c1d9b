/*
 * Holds the matching and layout rules shared by the feed item card delegates. matchesFeed accepts
 * a feed only when tl_type is "item" and item_detail is present. Subclasses narrow this by
 * item_detail.type, and accept routes every check through matchesFeed.
 */
package com.garnomex.commonbiz.feedcore.stream.delegate

import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Feed 流 item 类型卡片的公共基础 Delegate：要求 tl_type 为 item 且带有 item_detail。
 */
internal abstract class BaseFeedDelegate<V : ListViewHolder<Feed>> : SimpleDelegate<Feed, V>(),
    SpanSizeProvider {

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }

    override fun accept(t: Feed?, index: Long): Boolean {
        return matchesFeed(t as Feed, index)
    }

    open fun matchesFeed(data: Feed, index: Long): Boolean {
        val redirect = PatchProxy.proxy(arrayOf<Any?>(data, index), this, redirector, false, 19251)
        if (redirect.isSupported) {
            return redirect.result as Boolean
        }
        return data.tl_type == "item" && data.item_detail != null
    }

    /**
     * Every card takes one span regardless of spanCount; for example, it fills 1 of 2 spans.
     */
    override fun calculateSpanSize(spanCount: Int): Int {
        return 1
    }
}
