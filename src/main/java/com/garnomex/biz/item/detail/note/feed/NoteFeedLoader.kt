/*
 * Supplies recommended feeds for a note's detail page. fetchFeeds asks ItemNetwork for feeds with
 * the current itemId and page, and NoteFeedCallback hands the outcome back to the caller's
 * callback. On success the callback tags each rawdata_card with its running rank, passes the list
 * on, sets page to 0 and reports 1 to ItemDetailTracker. On error it passes null and reports the
 * error status. rank and page are private and change only inside the callback, so their values
 * carry over from one fetch to the next.
 */
package com.garnomex.biz.item.detail.note.feed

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

class NoteFeedLoader : FeedFetcher {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Position of the next feed across all loads. It is never reset by this class, even when
     * refresh is true.
     */
    private var rank: Int = 0
    var itemId: String = ""
        set(value) {
            // When the proxy reports isSupported, the setter returns before storing, so itemId
            // keeps its previous value.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 6661).isSupported) {
                return
            }
            field = value
        }
    private var page: Int = 1

    override fun fetchFeeds(refresh: Boolean, callback: (feeds: List<Feed>?) -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (refresh) 1 else 0).toByte(), callback), this, changeQuickRedirect, false, 6662).isSupported) {
            return
        }
        // refresh is not passed on. Each request uses only the stored itemId and page.
        ItemNetwork.fetchRecommendFeed(itemId, page, NoteFeedCallback(callback, this))
    }

    private class NoteFeedCallback(
        private val callback: (feeds: List<Feed>?) -> Unit,
        private val loader: NoteFeedLoader
    ) : BCYDataCallback<List<Feed>>() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onDataResult(data: List<Feed>?) {
            onDataLoaded(data as List<Feed>?)
        }

        override fun onDataError(error: BCYNetError?) {
            if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 6660).isSupported) {
                return
            }
            super.onDataError(error)
            // On failure the caller receives null, the same value a successful null body would
            // deliver.
            callback.invoke(null)
            // A null error is reported as status 0.
            ItemDetailTracker.reportRecommendItemFeed(error?.status ?: 0)
        }

        private fun onDataLoaded(data: List<Feed>?) {
            if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 6659).isSupported) {
                return
            }
            // Example: rank is 4 and three feeds arrive, the second a rawdata_card. That card logs
            // rank 5, and rank ends at 7.
            if (data != null) {
                // Every feed advances the running position; rawdata cards log it as their rank
                for (feed in data) {
                    if (TextUtils.equals(feed.tl_type, "rawdata_card")) {
                        feed.extLogParams = LogParams().put("rank", loader.rank)
                    }
                    loader.rank++
                }
            }
            callback.invoke(data)
            // After any successful result, a null list included, later requests ask for page 0.
            loader.page = 0
            ItemDetailTracker.reportRecommendItemFeed(1)
        }
    }
}
