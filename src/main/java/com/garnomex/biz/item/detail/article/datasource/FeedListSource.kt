/*
 * Fetches recommended feeds for itemId and numbers them for logging. fetchFeeds requests the
 * current page through ItemNetwork with a FeedCallback that holds a reference back to this source,
 * so results update the source's rank and page. On success the caller receives the list and
 * ItemDetailTracker receives 1. On failure the caller receives null and the tracker receives the
 * error status, or 0 when there is none.
 */
package com.garnomex.biz.item.detail.article.datasource

import android.text.TextUtils
import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.biz.item.network.ItemNetwork
import com.garnomex.commonbiz.feedcore.adapter.feed.FeedFetcher
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.track.entity.LogParams
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedListSource : FeedFetcher {
    /**
     * Sent with every request, so it must be set before fetchFeeds; the default is empty.
     */
    var itemId: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, redirector, false, 6297).isSupported) return
            field = value
        }

    /**
     * Running position across every feed returned; it is never reset here, so numbering continues
     * across fetches.
     */
    private var rank: Int = 0
    private var page: Int = 1

    override fun fetchFeeds(refresh: Boolean, callback: (List<Feed>?) -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any>(refresh, callback), this, redirector, false, 6298).isSupported) {
            return
        }
        ItemNetwork.fetchRecommendFeed(itemId, page, FeedCallback(callback, this))
    }

    private class FeedCallback(
        private val callback: (List<Feed>?) -> Unit,
        private val source: FeedListSource
    ) : BCYDataCallback<List<Feed>>() {
        override fun onDataResult(o: List<Feed>?) {
            handleFeeds(o)
        }

        private fun handleFeeds(feeds: List<Feed>?) {
            if (PatchProxy.proxy(arrayOf<Any?>(feeds), this, redirector, false, 6295).isSupported) return
            // Every feed advances rank, but only rawdata_card feeds record it; for [card, other,
            // card] starting at 0, the cards get 0 and 2 and rank ends at 3.
            feeds?.forEach { feed ->
                if (TextUtils.equals(feed.getTl_type(), "rawdata_card")) {
                    feed.setExtLogParams(
                        LogParams().put("rank", source.rank)
                    )
                }
                source.rank++
            }
            callback(feeds)
            source.page = 0
            ItemDetailTracker.reportRecommendItemFeed(1)
        }

        override fun onDataError(error: BCYNetError?) {
            if (PatchProxy.proxy(arrayOf<Any?>(error), this, redirector, false, 6296).isSupported) {
                return
            }
            // The base handling runs before the caller gets null, so the caller sees the error
            // only after the base handling is done.
            super.onDataError(error)
            callback(null)
            ItemDetailTracker.reportRecommendItemFeed(error?.status ?: 0)
        }

        companion object {
            @JvmField
            var redirector: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }
}
