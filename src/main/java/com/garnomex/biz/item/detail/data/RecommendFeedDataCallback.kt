/*
 * Adapts the recommended-feed response to ItemDataSource.RecommendFeedCallback and reports each
 * outcome to ItemDetailTracker, keeping null results apart from failures.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RecommendFeedDataCallback
    (private val callback: ItemDataSource.RecommendFeedCallback) : BCYDataCallback<List<Feed>>() {
    override fun onDataResult(data: List<Feed>?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    data
                ), this, changeQuickRedirect, false, 6614
            ).isSupported
        ) {
            return
        }
        // Data is forwarded before tracking, null included; the report then uses 1 for a non-null
        // list and 2 for a null one, so an empty but non-null list still counts as 1.
        callback.onSuccess(data)
        if (data != null) {
            ItemDetailTracker.reportRecommendItemFeed(1)
        } else {
            ItemDetailTracker.reportRecommendItemFeed(2)
        }
    }

    override fun onDataError(error: BCYNetError?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    error
                ), this, changeQuickRedirect, false, 6615
            ).isSupported
        ) {
            return
        }
        // After the base handler, the callback receives onStart and the tracker gets the error
        // status, or 0 when error is null.
        super.onDataError(error)
        callback.onStart()
        ItemDetailTracker.reportRecommendItemFeed(error?.status ?: 0)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
