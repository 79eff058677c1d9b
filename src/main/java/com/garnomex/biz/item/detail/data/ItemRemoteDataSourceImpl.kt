/*
 * Network side of the item detail screen: fetches an item, refreshes it silently, and loads
 * recommendations and comments, turning each response into the matching ItemDataSource callback.
 * Item loads and reloads run inside a TracedTask that calls static helpers in the companion, with
 * ItemNetwork.CachingCallback wrapping the result handler. Recommendation and comment requests go
 * through BCYCaller or ItemNetwork with dedicated callback classes. Every public method and helper
 * first offers its arguments to PatchProxy.proxy and returns early when the hotfix reports the
 * call as supported.
 */
package com.garnomex.biz.item.detail.data

import com.garnomex.biz.item.network.ItemApi
import com.garnomex.biz.item.network.ItemDataCallback
import com.garnomex.biz.item.network.ItemNetwork
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailRequestParam
import com.garnomex.commonbiz.model.FeedRequest
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ItemRemoteDataSourceImpl : ItemDataSource {


    companion object {
        /**
         * Shared hotfix slot read by every PatchProxy.proxy call in this class, including the
         * companion helpers, which pass null as receiver and true as the static flag, and the
         * anonymous callbacks.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Runs inside the TracedTask started by loadItem; a result becomes onSuccess(data, false)
         * and a failure becomes onError with the error's status.
         */
        private fun requestItem(
            uid: String?,
            params: DetailRequestParam?,
            source: String?,
            authorToken: String?,
            getItemCallback: ItemDataSource.ItemCallback
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(
                        uid,
                        params,
                        source,
                        authorToken,
                        getItemCallback
                    ), null, changeQuickRedirect, true, 6624
                ).isSupported
            ) {
                return
            }
            ItemNetwork.fetchItemDetailWithParams(
                uid, params, source, authorToken,
                ItemNetwork.CachingCallback(object : ItemDataCallback() {
                    override fun onDataResult(data: Complex?) {
                        if (PatchProxy.proxy(
                                arrayOf<Any?>(data),
                                this,
                                changeQuickRedirect,
                                false,
                                6610
                            ).isSupported
                        ) {
                            return
                        }
                        getItemCallback.onSuccess(data, false)
                    }

                    override fun onDataError(error: BCYNetError?) {
                        if (PatchProxy.proxy(
                                arrayOf<Any?>(
                                    error
                                ), this, changeQuickRedirect, false, 6611
                            ).isSupported
                        ) {
                            return
                        }
                        // A null error is reported as status 0, so a failure without an error
                        // object gives onError(0).
                        getItemCallback.onError(error?.status ?: 0)
                    }
                })
            )
        }

        /**
         * Exception listener for the loadItem task: any throwable from requestItem is reduced to
         * the fixed code -99001, so the exception itself never reaches the caller.
         */
        private fun onLoadItemError(getItemCallback: ItemDataSource.ItemCallback, e: Throwable) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(
                        getItemCallback,
                        e
                    ), null, changeQuickRedirect, true, 6620
                ).isSupported
            ) {
                return
            }
            getItemCallback.onError(-99001)
        }

        /**
         * 后台静默刷新
         */
        private fun loadReloadItem(
            uid: String?,
            params: DetailRequestParam?,
            source: String?,
            authorToken: String?,
            reloadItemCallback: ItemDataSource.ReloadItemCallback
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(
                        uid,
                        params,
                        source,
                        authorToken,
                        reloadItemCallback
                    ), null, changeQuickRedirect, true, 6617
                ).isSupported
            ) {
                return
            }
            // Only a result is handled here: data goes to reloadItemCallback.onSucc, and no error
            // override is installed on this callback, so reloadItemCallback hears nothing of a
            // failed reload from this method.
            ItemNetwork.fetchItemDetailWithParams(
                uid, params, source, authorToken,
                ItemNetwork.CachingCallback(object : ItemDataCallback() {
                    override fun onDataResult(data: Complex?) {
                        if (PatchProxy.proxy(
                                arrayOf<Any?>(
                                    data
                                ), this, changeQuickRedirect, false, 6616
                            ).isSupported
                        ) {
                            return
                        }
                        reloadItemCallback.onSucc(data)
                    }
                })
            )
        }

        /**
         * Exception listener for reloadItem's task; its empty body drops the throwable, so an
         * exception in a background refresh reaches no callback.
         */
        private fun ignoreReloadError(e: Throwable) {}
    }

    /**
     * Calls onStart synchronously before queuing the request, so the caller can show a loading
     * state before any result arrives; the request then runs on a TracedTask. Returns true unless
     * the hotfix supplies another result; reloadItemCallback is accepted but not used on this
     * path.
     */
    override fun loadItem(
        uid: String?,
        params: DetailRequestParam?,
        source: String?,
        authorToken: String?,
        getItemCallback: ItemDataSource.ItemCallback,
        reloadItemCallback: ItemDataSource.ReloadItemCallback
    ): Boolean {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(
                uid,
                params,
                source,
                authorToken,
                getItemCallback,
                reloadItemCallback
            ), this, changeQuickRedirect, false,
            6619
        )
        if (redirect.isSupported) {
            return redirect.result as Boolean
        }
        getItemCallback.onStart()
        TracedTask.create { requestItem(uid, params, source, authorToken, getItemCallback) }
            .setExceptionListener { e -> onLoadItemError(getItemCallback, e) }
            .execute()
        return true
    }

    /**
     * Background refresh with no onStart call and no error reporting, unlike loadItem; results
     * reach reloadItemCallback.onSucc.
     */
    override fun reloadItem(
        uid: String?,
        params: DetailRequestParam?,
        source: String?,
        authorToken: String?,
        reloadItemCallback: ItemDataSource.ReloadItemCallback
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    uid,
                    params,
                    source,
                    authorToken,
                    reloadItemCallback
                ), this, changeQuickRedirect, false, 6623
            ).isSupported
        ) {
            return
        }
        TracedTask.create {
            loadReloadItem(
                uid,
                params,
                source,
                authorToken,
                reloadItemCallback
            )
        }
            .setExceptionListener { e: Throwable ->
                ignoreReloadError(
                    e
                )
            }
            .execute()
    }

    /**
     * Builds a FeedRequest from the current session token, the item id, the thumbnail type, the
     * feed service's instant log and relativeFirstEnter, then sends it through BCYCaller with
     * RecommendFeedDataCallback handling the reply.
     */
    override fun loadRecommendFeed(
        type: String?,
        itemId: String?,
        authorToken: String?,
        relativeFirstEnter: Int,
        getRecommendFeedCallback: ItemDataSource.RecommendFeedCallback
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    type,
                    itemId,
                    authorToken,
                    relativeFirstEnter,
                    getRecommendFeedCallback
                ), this, changeQuickRedirect, false, 6621
            ).isSupported
        ) {
            return
        }
        val api = BCYCaller.getService(ItemApi::class.java)
        // Thumbnail type is 1 when TextUtils2.notNullEqual matches type against "video" and 0
        // otherwise, e.g. "video" gives 1 and "image" gives 0.
        val cover_thumb = if (TextUtils2.notNullEqual(
                type,
                "video"
            )
        ) 1 else 0
        val request = FeedRequest()
        request.token = SessionManager.getInstance().userSession.token
        request.itemId = itemId
        request.coverThumbType = cover_thumb
        request.instantLog = CMC.getService(IFeedService::class.java).getInstantLog()
        request.relativeFirstEnter = relativeFirstEnter
        BCYCaller.call(api.getRecommendFeed(request), RecommendFeedDataCallback(getRecommendFeedCallback))
    }

    /**
     * Asks ItemNetwork for items related to itemId, passing recommendNum as the count, with
     * RecommendDataCallback turning the response into onSucc.
     */
    override fun loadRecommend(
        type: String?,
        itemId: String?,
        recommendNum: Int,
        getRecommendCallback: ItemDataSource.RecommendCallback
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    type,
                    itemId,
                    recommendNum,
                    getRecommendCallback
                ), this, changeQuickRedirect, false, 6618
            ).isSupported
        ) {
            return
        }
        // Same rule as in loadRecommendFeed: 1 for "video", 0 for other types.
        val cover_thumb = if (TextUtils2.notNullEqual(
                type,
                "video"
            )
        ) 1 else 0
        ItemNetwork.fetchItemRelative(
            itemId,
            cover_thumb,
            recommendNum,
            RecommendDataCallback(getRecommendCallback)
        )
    }

    /**
     * Sends a parameterized reply request with the session token, item id, page and sort order;
     * CommentDataCallback passes the outcome to getCommentCallback.
     */
    override fun loadComments(
        limit: Int,
        sortBy: String?,
        itemId: String?,
        page: Int,
        getCommentCallback: ItemDataSource.CommentCallback
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    limit,
                    sortBy,
                    itemId,
                    page,
                    getCommentCallback
                ), this, changeQuickRedirect, false, 6622
            ).isSupported
        ) {
            return
        }
        val api = BCYCaller.getService(ItemApi::class.java)
        // If the service lookup returns null, nothing is sent and getCommentCallback receives no
        // call at all.
        if (api != null) {
            val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("item_id", itemId)
                .addParams("p", page)
                .addParams("sort", sortBy)
            // The limit parameter is added only for positive values; a limit of 0 or -1 leaves it
            // out of the request.
            if (limit > 0) {
                request.addParams("limit", limit)
            }
            BCYCaller.call(
                api.getItemReply(request),
                CommentDataCallback(getCommentCallback)
            )
        }
    }
}
