/*
 * Loads a channel feed through FeedRepository and returns each page through a callback, keeping
 * paging state in offset, cursor and nextSince. fetch and fetchRefresh set nextSince back to "0"
 * first, then on success clear cursor and store the last feed's since value. prefetch and
 * fetchMore send that stored since value for later pages. The since value and the channel name are
 * sent only when the user service reports app mode 2 or personalized recommendation turned off. A
 * non-empty page loaded at offset 0 by a refresh is written to a key-value cache.
 */
package com.garnomex.biz.feed.main.channel

import com.garnomex.biz.feed.main.base.FeedFetcher
import com.garnomex.biz.feed.monitor.FeedMonitor
import com.garnomex.biz.feed.net.FeedReqParam
import com.garnomex.biz.feed.net.FeedRepository
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.cmc.CMC

class HyperFeedChannel : FeedFetcher {
    var offset: Long = 0
    /**
     * Holds "0" before a first page, then the since of the last feed returned, or an empty string
     * when a page came back empty.
     */
    private var nextSince = "0"
    /**
     * Only fetch and fetchRefresh send cursor, and both clear it after a successful load, so a set
     * cursor is used until one refresh succeeds.
     */
    var cursor: String? = null

    /** 频道信息 */
    var tabType: String = ""
    var sessionId: String = ""
    var logExtra: String = ""

    override val feedKey: String = "/apiv2/channel/hyperfeed"


    /**
     * Leaves offset, cursor and nextSince unchanged.
     */
    override fun reset() {
    }

    override fun fetch(withCursor: Boolean, shareLayout: Int, count: Int, refreshCallback: (List<Feed>?) -> Unit) {
        // Reset before the request so that resolveSince sends "0" rather than the since value from
        // the previous page.
        nextSince = "0"
        val param = FeedReqParam(offset, withCursor, withCursor, count, false, shareLayout,false, cursor, resolveTabType(tabType))
        param.requestId = sessionId
        param.sessionKey = logExtra
        FeedRepository.loadChannelFeed(param, callback = { feeds ->
            refreshCallback(feeds)
            FeedMonitor.reportListSuccess(sessionId)
            cursor = null
            nextSince = if (feeds.isNullOrEmpty()) "" else feeds.last().since
            cacheFeedsFor(feeds)
        }, onError = { message, code ->
            refreshCallback(null)
            FeedMonitor.reportListFail(sessionId, code, message)
        }, since = resolveSince(nextSince))
    }

    /**
     * Unlike fetchMore, this neither updates nextSince nor reports to FeedMonitor, so a later
     * fetchMore sends the same since value again.
     */
    override fun prefetch(withCursor: Boolean, shareLayout: Int, count: Int, moreCallback: (List<Feed>?) -> Unit) {
        val param = FeedReqParam(
            offset, true, withCursor, count, false, shareLayout, true,
            channelName = resolveTabType(tabType)
        )
        param.requestId = sessionId
        param.sessionKey = logExtra
        FeedRepository.loadChannelFeed(param, callback = { feeds ->
            moreCallback(feeds)

        }, onError = { _, _ ->
            moreCallback(null)

        }, since = resolveSince(nextSince))
    }

    override fun fetchRefresh(
        withCursor: Boolean,
        shareLayout: Int,
        count: Int,
        cleanFeed: Boolean,
        refreshCallback: (List<Feed>?) -> Unit
    ) {
        nextSince = "0"
        val param = FeedReqParam(offset, withCursor, withCursor, count, cleanFeed, shareLayout,false, cursor, resolveTabType(tabType))
        param.requestId = sessionId
        param.sessionKey = logExtra
        FeedRepository.loadChannelFeed(param,
                callback = { feeds ->
                    refreshCallback(feeds)
                    FeedMonitor.reportListSuccess(sessionId)
                    cursor = null
                    nextSince = if (feeds.isNullOrEmpty()) "" else feeds.last().since
                    cacheFeedsFor(feeds)
                },
                onError = { message, code ->
                    refreshCallback(null)
                    FeedMonitor.reportListFail(sessionId, code, message)
                }, since = resolveSince(nextSince))
    }

    /**
     * The second callback argument is always false here, and this path neither clears cursor nor
     * writes the cache.
     */
    override fun fetchMore(firstPage: Boolean, shareLayout: Int, count: Int, moreCallback: (List<Feed>?, Boolean) -> Unit) {
        val param = FeedReqParam(
            offset, true, firstPage, count, false, shareLayout,false, channelName = resolveTabType(tabType)
        )
        param.requestId = sessionId
        param.sessionKey = logExtra
        FeedRepository.loadChannelFeed(param, callback = { feeds ->
            moreCallback(feeds, false)
            FeedMonitor.reportListSuccess(sessionId)
            nextSince = if (feeds.isNullOrEmpty()) "" else feeds.last().since
        }, onError = { message, code ->
            moreCallback(null, false)
            FeedMonitor.reportListFail(sessionId, code, message)
        }, since = resolveSince(nextSince))
    }

    // 仅在 appMode 为 2 或关闭个性化推荐时携带
    private fun resolveSince(since:String): String? {
        val userService = CMC.getService(IUserService::class.java)
        // Returns null unless the app mode is 2 or personalization is off; for example, mode 1
        // with personalization on sends no since value.
        if(userService.getAppMode() != 2 && !userService.isPersonalizedRecommendOff()) return null
        return since
    }

    // 仅在 appMode 为 2 或关闭个性化推荐时携带
    private fun resolveTabType(tabType:String): String? {
        val userService = CMC.getService(IUserService::class.java)
        if(userService.getAppMode() != 2 && !userService.isPersonalizedRecommendOff()) return null
        return tabType
    }

    private fun cacheFeedsFor(data: List<Feed>) {
        // Only a non-empty first page at offset 0 is cached; each such load overwrites the stored
        // time, count and list.
        if (offset == 0L && data.isNotEmpty()) {
            KV.withID("first_feed_cache").put("cache_time_stamp", System.currentTimeMillis())
            KV.withID("first_feed_cache").put("cache_feed_count", data.size)
            KV.withID("first_feed_cache").putList("cache_feeds", data)
        }
    }
}
