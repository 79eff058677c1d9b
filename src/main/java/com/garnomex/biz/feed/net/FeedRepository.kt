/*
 * Builds feed, banner, origin-item and exposure-report requests from the current user session's
 * token, sends them through BCYCaller, and passes the results to lambdas supplied by the caller.
 * Public load methods wrap a private request builder in TracedTask.runNow. Each request is paired
 * with a BCYDataCallback that turns a null payload or a network error into the caller's error
 * lambda. Only the channel-feed call object is kept, in currentCall, so cancelRequest can reach
 * it. ChannelFeedCallback clears currentCall when that same call finishes. Both report methods
 * return early on empty data and pass an extra argument 3 to BCYCaller.call.
 */
package com.garnomex.biz.feed.net

import android.text.TextUtils
import com.calvito.bcywebview.net.ChannelApi
import com.garnomex.biz.feed.action.FeedCirclePos
import com.garnomex.biz.feed.monitor.FeedMonitor
import com.garnomex.biz.feed.report.FeedGlobalActionStore
import com.garnomex.biz.feed.report.HotBannerExposureStore
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.model.BannerDetail
import com.garnomex.commonbiz.model.ChannelBannerRequest
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.FeedRequest
import com.garnomex.commonbiz.model.FeedResponseData
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import com.bytedance.retrofit2.Call

object FeedRepository {
    /**
     * Query keys used only by loadOriginItemDetail when it builds its SimpleParamsRequest.
     */
    private const val SESSION_KEY_PARAM = "session_key"

    private const val ORIGIN_ITEM_ID_PARAM = "origin_item_id"

    /**
     * Holds only the most recent channel-feed call. A second loadChannelFeed overwrites it, so
     * cancelRequest can then cancel only the newer call. ChannelFeedCallback resets it to null
     * when the call it still holds finishes.
     */
    private var currentCall: Call<BaseDataResponse<FeedResponseData>>? = null

    /**
     *
     * 获取feed流数据
     * @param reqParam 请求参数
     * @param callback 加载成功的回调
     * @param onError 加载失败的回调
     */
    fun loadChannelFeed(
        reqParam: FeedReqParam,
        callback: (List<Feed>) -> Unit,
        onError: (String, Int) -> Unit,
        since: String? = null
    ) {
        TracedTask.runNow {
            requestChannelFeed(
                reqParam,
                since,
                callback,
                onError
            )
        }
    }

    private fun requestChannelFeed(
        reqParam: FeedReqParam,
        since: String?,
        callback: (List<Feed>) -> Unit,
        onError: (String, Int) -> Unit
    ) {
        val request = FeedRequest()
        val userSession = SessionManager.getInstance().userSession
        request.token = userSession.token
        request.refreshNum = reqParam.requestCount
        request.channelId = reqParam.channelId
        // The direction is sent as a string, "loadmore" when pullUp is true and "refresh"
        // otherwise; requestFollowFeed uses the same two values.
        request.direction = if (reqParam.pullUp) "loadmore" else "refresh"
        request.firstEnter = if (reqParam.firstEnter) 1 else 0
        request.autoRefresh = reqParam.autoRefresh
        request.adOffset = reqParam.adOffset
        request.circlePos = FeedCirclePos.onEnter()
        request.preload = if (reqParam.preload) 1 else 0
        request.instantLog = FeedGlobalActionStore.getInstantLog()
        request.hotspotExposure = HotBannerExposureStore.getExposure()
        request.referItemId = reqParam.referItemId
        // gridType takes the caller's sessionKey here, while requestFollowFeed always sends
        // "timeline".
        request.gridType = reqParam.sessionKey
        val map = mutableMapOf<String, Any?>()
        map["home_page_ui"] = NewUserStructureHolder.getNewUserStructure()

        // rec_params_feed is added only when the channel id is non-null and equals 0 and the
        // holder returns JSON. For example, channelId 5 leaves the map with just home_page_ui and
        // show_intrusive_content_in_feed.
        if (request.channelId != null && 0L == request.channelId) {
            if (NewUserStructureHolder.getRecParamsJson() != null) {
                map["rec_params_feed"] = NewUserStructureHolder.getRecParamsJson()
            }
        }
        request.clientLibraParams = map
        map["show_intrusive_content_in_feed"] = com.bytedance.dataplatform.experiment.a_2.Q(true)
        // since and channelName are set only when present, so otherwise FeedRequest keeps its own
        // default for those fields. TextUtils.isEmpty treats both null and "" as absent.
        if (since != null) {
            request.since = since
        }
        if (!TextUtils.isEmpty(reqParam.channelName)) {
            request.channelName = reqParam.channelName
        }
        // The start time is taken before the call is built, so the time reported in
        // ChannelFeedCallback covers the whole round trip up to onDataResult.
        val startTime = System.currentTimeMillis()
        // currentCall must be assigned before createChannelFeedCallback runs, because
        // ChannelFeedCallback reads currentCall in its constructor to learn which call it belongs
        // to. Reversing the order would make it capture the previous call.
        currentCall =
            BCYCaller.getService(FeedApi::class.java).getChannelFeed(request)
        BCYCaller.call(
            currentCall,
            createChannelFeedCallback(reqParam.requestId, startTime, callback, onError)
        )
    }

    @JvmStatic
    fun cancelRequest() {
        // Cancels only the latest channel-feed call and does nothing when none is held. This
        // method does not reset currentCall itself.
        currentCall?.cancel()
    }

    /**
     *
     * 获取feed流数据
     * @param isLoadMore 是否上拉加载更多
     * @param callback 加载成功的回调
     * @param onError 加载失败的回调
     */
    @JvmStatic
    fun loadFollowFeed(
        isLoadMore: Boolean,
        since: String,
        firstEnter: Boolean,
        newUserRec: Boolean = false,
        callback: (List<Feed>) -> Unit,
        onError: (String, Int) -> Unit
    ) {
        TracedTask.runNow { requestFollowFeed(since, isLoadMore, firstEnter, newUserRec, callback, onError) }
    }

    private fun requestFollowFeed(
        since: String,
        isLoadMore: Boolean,
        firstEnter: Boolean,
        newUserRec: Boolean,
        callback: (List<Feed>) -> Unit,
        onError: (String, Int) -> Unit
    ) {
        val request = FeedRequest()
        val userSession = SessionManager.getInstance().userSession
        request.token = userSession.token
        request.gridType = "timeline"
        request.since = since
        request.direction = if (isLoadMore) "loadmore" else "refresh"
        request.firstEnter = if (firstEnter) 1 else 0
        // All three new-user flags move together: every one is set to 1 when newUserRec is true,
        // and every one is set explicitly to 0 otherwise.
        if (newUserRec) {
            request.ignoreAutoFollow = 1
            request.needSameItemType = 1
            request.useNewUserRec = 1
        } else {
            request.ignoreAutoFollow = 0
            request.needSameItemType = 0
            request.useNewUserRec = 0
        }
        val startTime = System.currentTimeMillis()
        BCYCaller.call(
            BCYCaller.getService(FeedApi::class.java).getFollowFeed(request),
            object : BCYDataCallback<List<Feed>>() {
                // A null list is reported as onError("null", 0). On success the elapsed time is
                // sent to FeedMonitor under "follow" before the callback gets the data.
                override fun onDataResult(data: List<Feed>?) {
                    if (data != null) {
                        FeedMonitor.reportListTime(
                            "follow",
                            System.currentTimeMillis() - startTime
                        )
                        callback(data)
                    } else {
                        onError("null", 0)
                    }
                }

                override fun onDataError(error: BCYNetError) {
                    // super.onDataError runs first, then the caller receives the error's string
                    // form and its status.
                    super.onDataError(error)
                    onError(error.toString(), error.status)
                }
            })
    }

    private fun createChannelFeedCallback(
        requestId: String?,
        startTime: Long,
        onSuccess: (List<Feed>) -> Unit,
        onError: (String, Int) -> Unit
    ): BCYDataCallback<FeedResponseData> {
        return ChannelFeedCallback(requestId, startTime, onSuccess, onError)
    }

    fun reportShowedFeeds(
        path: String,
        data: List<Feed>,
        showed: List<Feed>,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // With empty data nothing is sent, and neither onSuccess nor onError is called, so a
        // caller waiting on a callback hears nothing.
        if (data.isEmpty()) {
            return
        }
        // Only entries with tl_type "item" and a non-empty item id are reported. The same filter
        // is applied to the showed list.
        val items = data.filter { it.tl_type == "item" && it.item_detail?.item_id?.isNotEmpty()==true }
        val showedItems =
            showed.filter { it.tl_type == "item" && it.item_detail?.item_id?.isNotEmpty()==true }
        val request = FeedReportRequest().apply {
            this.sessionKey = SessionManager.getInstance().userSession.token
            // reqId comes from the first entry of data, before filtering. For example, with data
            // [banner, item] the banner's requestID is used.
            this.reqId = data[0].requestID
           this. path = path
            this.items = showedItems.map { it.item_detail.item_id }
           // filtered holds the eligible data items that are not in showedItems, compared by Feed
           // equality. For example, data items A, B and C with showed A and C give items [A, C],
           // filtered [B] and an empty missed.
           this. filtered = items.filter { !showedItems.contains(it) }.map { it.item_detail.item_id }
          this.  missed = emptyList()
        }
        BCYCaller.call(
            BCYCaller.getService(FeedApi::class.java).preloadFeedShowed(request),
            PreloadShowedCallback(onSuccess, onError),
            3
        )
    }

    fun reportDisplayedFeeds(
        path: String,
        data: List<Feed>,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        if (data.isEmpty()) {
            return
        }
        // Every eligible item is sent as missed, with items and filtered left empty. It uses the
        // same endpoint as reportShowedFeeds but completes through PreloadCallback.
        val missed =
            data.filter { it.tl_type == "item" && it.item_detail?.item_id?.isNotEmpty()==true }
                .map { it.item_detail.item_id }
        val request = FeedReportRequest().apply {
            this.sessionKey = SessionManager.getInstance().userSession.token
            reqId = data[0].requestID
            this.path = path
            items = emptyList()
            filtered = emptyList()
            this.missed = missed
        }
        BCYCaller.call(
            BCYCaller.getService(FeedApi::class.java).preloadFeedShowed(request),
            PreloadCallback(onSuccess, onError),
            3
        )
    }

    /**
     * 加载“前作”的详情
     * @param originItemId 前作的id
     */
    fun loadOriginItemDetail(
        originItemId: String,
        onSuccess: (Feed.FeedDetail) -> Unit,
        onError: () -> Unit
    ) {
        // The request carries the origin item id and the session token as plain params, under the
        // keys defined at the top of the object.
        val params = SimpleParamsRequest.create()
            .addParams(ORIGIN_ITEM_ID_PARAM, originItemId)
            .addParams(SESSION_KEY_PARAM, SessionManager.getInstance().userSession.token)
        val service = BCYCaller.getService(FeedApi::class.java)
        BCYCaller.call(service.getOriginItemDetail(params), OriginItemCallback(onSuccess, onError))
    }

    /**
     * 获取banner
     * @param channelId 频道id
     * @param onSuccess 请求成功的回调
     * @param onError 请求失败的回调
     */
    fun loadChannelBanner(channelId: Long, onSuccess: (Feed) -> Unit, onError: () -> Unit) {
        TracedTask.runNow {
            requestChannelBanner(channelId, onSuccess, onError)
        }
    }

    private fun requestChannelBanner(channelId: Long, onSuccess: (Feed) -> Unit, onError: () -> Unit) {
        val request = ChannelBannerRequest()
        val session = SessionManager.getInstance().userSession
        request.token = session.token
        // The banner type is fixed, so only slides banners are asked for here.
        request.bannerType = "slides_banner"
        request.channelId = channelId
        BCYCaller.call(
            BCYCaller.getService(ChannelApi::class.java)
                .getChannelBanner(request),
            object : BCYDataCallback<List<Banner>>() {
                override fun onDataResult(result: List<Banner>?) {
                    // An empty list is treated like null, so onSuccess only ever receives a banner
                    // feed holding at least one banner.
                    if (result != null && result.isNotEmpty()) {
                        onSuccess(toBannerFeed(result))
                    } else {
                        onError()
                    }
                }

                override fun onDataError(error: BCYNetError?) {
                    super.onDataError(error)
                    onError()
                }
            }
        )
    }

    /**
     * 将banner列表包装成banner类型的feed
     * @param banners 获取到的banner数据
     */
    fun toBannerFeed(banners: List<Banner>): Feed {
        // Wraps the banners in a Feed whose tl_type is "banner", setting only bannerDetail.
        // requestChannelBanner uses it to hand banners back as a single feed entry.
        val feed = Feed()
        feed.tl_type = "banner"
        val bannerDetail = BannerDetail()
        bannerDetail.banners = banners
        feed.bannerDetail = bannerDetail
        return feed
    }

    /**
     *
     * 获取feed流数据
     * @param isLoadMore 是否上拉加载更多
     * @param callback 加载成功的回调
     * @param onError 加载失败的回调
     */
    @JvmStatic
    @JvmSuppressWildcards
    fun loadFollowFeed(
        isLoadMore: Boolean,
        since: String,
        firstEnter: Boolean,
        callback: (List<Feed>) -> Unit,
        onError: (String, Int) -> Unit
    ) {
        // This overload has no newUserRec parameter and always forwards false. It gives Java
        // callers a signature without the default argument, with wildcards suppressed on the
        // lambda types.
        loadFollowFeed(isLoadMore, since, firstEnter, false, callback, onError)
    }

    private class ChannelFeedCallback(
        private val requestId: String?,
        private val startTime: Long,
        private val onSuccess: (List<Feed>) -> Unit,
        private val onError: (String, Int) -> Unit
    ) : BCYDataCallback<FeedResponseData>() {
        /**
         * Captured once, at construction, this is the call that requestChannelFeed has just
         * stored. It is compared later so that an older response cannot clear a newer call.
         */
        private val call = currentCall

        override fun onDataResult(data: FeedResponseData?) {
            // Success needs a non-null feedList; an empty list still counts as success. Only a
            // successful response reports list time, keyed by requestId.
            if (data?.feedList != null) {
                FeedMonitor.reportListTime(requestId, System.currentTimeMillis() - startTime)
                onSuccess(data.feedList!!)
            } else {
                onError("null", 0)
            }
            // currentCall is cleared only if it still holds this callback's call. If a later
            // loadChannelFeed has replaced it, it is left alone so cancelRequest can still reach
            // the newer call.
            if (currentCall === call) currentCall = null
        }

        override fun onDataError(error: BCYNetError) {
            super.onDataError(error)
            onError(error.toString(), error.status)
            if (currentCall === call) currentCall = null
        }
    }

    /**
     * Ignores the Void payload and calls onSuccess on any result; a network error runs
     * super.onDataError and then onError.
     */
    private class PreloadShowedCallback(
        private val onSuccess: () -> Unit,
        private val onError: () -> Unit
    ) : BCYDataCallback<Void>() {
        override fun onDataResult(result: Void?) {
            onSuccess()
        }

        override fun onDataError(e: BCYNetError?) {
            super.onDataError(e)
            onError()
        }
    }

    /**
     * Behaves the same as PreloadShowedCallback but is public; reportDisplayedFeeds uses it.
     */
    class PreloadCallback(
        private val onSuccess: () -> Unit,
        private val onError: () -> Unit
    ) : BCYDataCallback<Void>() {
        override fun onDataResult(result: Void?) {
            onSuccess()
        }

        override fun onDataError(e: BCYNetError?) {
            super.onDataError(e)
            onError()
        }
    }

    class OriginItemCallback(
        private val onSuccess: (Feed.FeedDetail) -> Unit,
        private val onError: () -> Unit
    ) : BCYDataCallback<Feed.FeedDetail>() {
        /**
         * A null detail is passed to onError, so onSuccess always receives a non-null FeedDetail.
         */
        override fun onDataResult(result: Feed.FeedDetail?) {
            if (result != null) {
                onSuccess(result)
            } else {
                onError()
            }
        }

        /**
         * Network errors run super.onDataError first and then call onError without passing any
         * error details.
         */
        override fun onDataError(error: BCYNetError) {
            super.onDataError(error)
            onError()
        }
    }
}
