/*
 * Filters fetched feeds against the current list so shown items do not reappear, and reports when
 * filtering removes a whole non-empty batch.
 */
package com.garnomex.commonbiz.feedcore.adapter.feed

import com.garnomex.commonbiz.model.internal.IImpressData
import com.garnomex.lib.base.utils.CollectionUtils
import com.bytedance.article.common.monitor.stack.ErrorLogger

/**
 * Feed 展示过滤器
 * 防止存在已展示的 Feed 而重复出现。
 */
object ImpressionFilter {

    /**
     * Example: new [A, B, C] against old [A impressed, B not] gives [B, C]. If all 5 of a batch
     * are dropped, the report reads feed_empty_after_filter5.
     */
    fun excludeExisting(newList: List<Any>, oldList: List<Any>): List<Any> {
        val filteredList = newList.filter { !isImpressed(oldList, it) }
        if (CollectionUtils.notEmpty(newList) && CollectionUtils.nullOrEmpty(filteredList)) {
            ErrorLogger.report("feed_empty_after_filter" + newList.size)
        }
        return filteredList
    }

    /**
     * Tests the old list's equal element, not targetItem. A non-IImpressData element counts as not
     * impressed.
     */
    private fun isImpressed(itemList: List<Any>, targetItem: Any): Boolean {
        val impression = findItem(itemList, targetItem)
        return impression is IImpressData && impression.isImpressed()
    }

    private fun findItem(list: List<Any>, targetItem: Any): Any? {
        // indexOf gives -1 when absent, and getOrNull(-1) yields null, so an absent item is kept.
        val indexOf = list.indexOf(targetItem)
        return list.getOrNull(indexOf)
    }
}
