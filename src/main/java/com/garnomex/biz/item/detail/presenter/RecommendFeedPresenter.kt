/*
 * Loads recommended feeds for one item and passes them to a feeds callback. refresh gets the
 * ItemApi service from BCYCaller and builds a FeedRequest from the session token, the scene
 * "immersive", the feed service's instant log and itemId. It sends that request through
 * BCYCaller.call. A result goes to view.onFeedsLoaded and is tracked as 1 when non-null or 2 when
 * null. An error is only tracked with its status; the view is not told about it.
 */
package com.garnomex.biz.item.detail.presenter

import com.garnomex.biz.item.detail.contract.InvitationCallbacks
import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.biz.item.network.ItemApi
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.FeedRequest
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RecommendFeedPresenter(
    private val itemId: String,
    private val view: InvitationCallbacks.FeedsCallback
) : InvitationCallbacks.InvitationActions {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun refresh() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 6989).isSupported) {
            return
        }
        // If the service can't be obtained, refresh returns with no request, no view update and no
        // tracking.
        val service = BCYCaller.getService(ItemApi::class.java) ?: return
        val request = FeedRequest().apply {
            token = SessionManager.getInstance().userSession.token
            scene = "immersive"
            instantLog = CMC.getService(IFeedService::class.java).getInstantLog()
            // The qualified this is needed because inside apply the bare name itemId refers to the
            // request's own itemId.
            itemId = this@RecommendFeedPresenter.itemId
        }
        BCYCaller.call(service.getRecommendFeed(request), object : BCYDataCallback<List<Feed>>() {
            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 6988).isSupported) {
                    return
                }
                super.onDataError(error)
                // A null error is reported as status 0.
                ItemDetailTracker.reportRecommendItemFeed(error?.status ?: 0)
            }

            override fun onDataResult(o: List<Feed>?) {
                onFeedsLoaded(o as List<Feed>?)
            }

            private fun onFeedsLoaded(feeds: List<Feed>?) {
                if (PatchProxy.proxy(arrayOf<Any?>(feeds), this, changeQuickRedirect, false, 6987).isSupported) {
                    return
                }
                view.onFeedsLoaded(feeds)
                // Example: an empty list is non-null, so it is tracked as 1, the same as a full
                // list.
                if (feeds != null) {
                    ItemDetailTracker.reportRecommendItemFeed(1)
                } else {
                    ItemDetailTracker.reportRecommendItemFeed(2)
                }
            }
        })
    }

    override fun close() {

    }
}
