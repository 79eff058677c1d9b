/*
 * Stamps list items arriving in a batch with a running position before they join the list. Every
 * incoming item advances a counter, and only Feeds whose tl_type is "rawdata_card" get the current
 * value written into extLogParams as "rank". The counter belongs to this interceptor instance, so
 * it carries over between intercept calls until one arrives with direction 0.
 */
package com.garnomex.biz.feed.main.intercept

import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.list.async.ListInterceptor
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

class FeedRankInterceptor : ListInterceptor {

    /**
     * The position handed to the next incoming item. It persists across batches and is reset only
     * by direction 0.
     */
    private var rank = 0

    override fun intercept(direction: Int, source: MutableList<out Any>, incoming: MutableList<Any>, removing: MutableList<Any>) {
        if (PatchProxy.proxy(arrayOf(direction, source, incoming, removing), this, changeQuickRedirect, false, 5668).isSupported) {
            return
        }

        // Direction 0 restarts numbering. For example, a direction 0 batch of 3 items takes ranks
        // 0 to 2, and a later batch with direction 1 continues at 3.
        if (direction == 0) rank = 0

        (incoming.indices).forEach {
            incoming[it].apply {
                if (this is Feed && tl_type == "rawdata_card") {
                    // This replaces any log params the feed already had with a fresh LogParams
                    // holding only rank.
                    extLogParams = LogParams().put("rank", rank)
                }
            }
            // The counter advances for every item, matched or not. A non-matching item in between
            // leaves a gap in the ranks that are stored.
            rank++
        }

        if (direction >= 0) {
            handleForward(source, incoming)
        } else {
            handleBackward(source, incoming)
        }
    }

    private fun handleForward(source: List<*>, incoming: List<*>) {

    }

    private fun handleBackward(source: List<*>, incoming: List<*>) {

    }

    private fun buildDistanceJson(next: Feed, last: Feed, distance: Int): JSONObject {
        val result = PatchProxy.proxy(arrayOf(next, last, distance), this, changeQuickRedirect, false, 5667)
        if (result.isSupported) {
            return result.result as JSONObject
        }
        return JSONObject().put("next", next.requestID)
                .put("last", last.requestID).put("distance", distance)
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        const val AD_INTERVAL = 4
        const val AD_RANGE_TAG = "bcy_ad_range"
    }
}
