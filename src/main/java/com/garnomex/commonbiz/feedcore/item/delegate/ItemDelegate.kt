/*
 * Base for delegates that accept only feeds with tl_type "item" and a non-null item_detail; each
 * such feed takes one grid span.
 */
package com.garnomex.commonbiz.feedcore.item.delegate

import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider

/**
 * tl_type 为 item 的卡片基类，每项占一个 span
 */
abstract class ItemDelegate<V : ListViewHolder<Feed>> : SimpleDelegate<Feed, V>(), SpanSizeProvider {

    override fun accept(data: Feed, position: Long): Boolean {
        return data.tl_type == "item" && data.item_detail != null
    }

    /**
     * Returns 1 for every position, whatever the feed.
     */
    override fun calculateSpanSize(position: Int): Int = 1

}
