/*
 * Keeps running counts of loaded feeds and of feeds with tl_type "rawdata_card", and passes their
 * ratio to b_2.a after every refresh, append or removal. A refresh resets both counts, an append
 * adds to them and a removal subtracts from them. Callers must therefore report every change to
 * the same list, in order, for the ratio to stay right.
 */
package com.garnomex.biz.feed.monitor

import com.garnomex.commonbiz.model.Feed
import com.bytedance.apm.b_2
import org.json.JSONObject

class AdLoadMonitor {

    companion object {

        const val COMMERCE_EVENT = "bcy_commerce_ad"

        const val AD_LOAD_STATUS_KEY = "bcy_ad_load_status"
        const val AD_LOAD_KEY = "bcy_ad_load"

        const val STATUS_LOW = 1
        const val STATUS_HIGH = 2
    }

    private var cardCount = 0

    private var totalCount = 0

    fun onFeedsRefreshed(feeds: List<Feed>?) {
        // A null refresh keeps the old counts instead of resetting them.
        if (feeds == null) return
        cardCount = 0
        totalCount = 0
        countAndReport(feeds)
    }

    fun onFeedsAppended(feeds: List<Feed>?) {
        countAndReport(feeds)
    }

    private fun countAndReport(feeds: List<Feed>?) {
        if (feeds == null) return
        for (feed in feeds) {
            if (feed.tl_type == "rawdata_card") cardCount++
        }
        totalCount += feeds.size
        // Guards against division by zero, so nothing is reported while no feeds are counted.
        if (totalCount <= 0) return
        // share of rawdata cards among all loaded feeds
        val adLoad = cardCount.toFloat() / totalCount
        val metric = JSONObject().apply {
            put(AD_LOAD_KEY, adLoad)
        }
        val category = JSONObject().apply {
            // For example, 3 cards out of 20 gives 0.15, which is STATUS_HIGH, while 2 out of 20
            // gives exactly 0.1, which is STATUS_LOW.
            put(AD_LOAD_STATUS_KEY, if (adLoad > 0.1f) STATUS_HIGH else STATUS_LOW)
        }
        b_2.a(COMMERCE_EVENT, category, metric, null)
    }

    /**
     * items may mix Feed with other types, and the non-Feed items do not change either count.
     */
    fun onItemsRemoved(items: List<Any>) {
        for (item in items) {
            if (item is Feed && item.tl_type == "rawdata_card") cardCount--
        }
        // Only removed Feed items lower the total, and only Feed cards lower cardCount.
        totalCount -= items.count { it is Feed }
        if (totalCount <= 0) return
        val adLoad = cardCount.toFloat() / totalCount
        val metric = JSONObject().apply {
            put(AD_LOAD_KEY, adLoad)
        }
        val category = JSONObject().apply {
            put(AD_LOAD_STATUS_KEY, if (adLoad > 0.1f) STATUS_HIGH else STATUS_LOW)
        }
        b_2.a(COMMERCE_EVENT, category, metric, null)
    }
}
