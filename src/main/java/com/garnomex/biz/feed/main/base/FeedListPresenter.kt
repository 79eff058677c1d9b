/*
 * Loads feed pages for a list screen through a FeedPreloadCache that wraps the given fetcher,
 * passing along the current more-data flag, daily count and position. Every load first refreshes
 * the count from shared preferences. After any non-empty page it clears hasMore, then bumps and
 * saves the count, and applyFeeds tags ad items and recomputes position. Hot words arrive later
 * from the search service.
 */
package com.garnomex.biz.feed.main.base

import com.garnomex.biz.feed.action.FeedCirclePos
import com.garnomex.biz.feed.main.preload.FeedPreloadCache
import com.garnomex.biz.feed.net.FeedRepository
import com.garnomex.commonbiz.abtest.config.FeedPreloadConfig
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.HotSearchItem
import com.garnomex.commonbiz.service.search.ISearchService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.utils.DateUtil
import com.garnomex.lib.cmc.CMC
import com.bytedance.common.utility.Logger
import java.util.Random

class FeedListPresenter(originFetcher: FeedFetcher, preloadConfig: FeedPreloadConfig) :
    FeedPresenter {
    /**
     * countKey and timeKey name the preference entries for the daily count and the time of the
     * last page; if either is null or empty, count is neither loaded nor saved.
     */
    private var countKey: String? = null
    private var timeKey: String? = null
    private var count = 0
    private var lastSize = 0
    private var hotWords: List<HotSearchItem>? = null
    private val preloader = FeedPreloadCache(originFetcher, preloadConfig)
    private var hasMore: Boolean = true
    private var position: Int = -1

    fun getCountKey(): String? {
        return countKey
    }

    fun setCountKey(countKey: String?) {
        this.countKey = countKey
    }

    fun getTimeKey(): String? {
        return timeKey
    }

    fun setTimeKey(timeKey: String?) {
        this.timeKey = timeKey
    }

    override fun loadInitial(initialCallback: (List<Feed>?) -> Unit) {
        loadCount()
        preloader.fetch(hasMore, count, position) {
            if (!it.isNullOrEmpty()) {
                hasMore = false
                incrementCount()
                applyFeeds(it)
            }
            initialCallback(it)
        }
    }

    override fun refresh(force: Boolean, refreshCallback: (List<Feed>?) -> Unit) {
        loadCount()
        preloader.fetchRefresh(hasMore, count, position, force) {
            if (!it.isNullOrEmpty()) {
                hasMore = false
                incrementCount()
                applyFeeds(it)
            }
            refreshCallback(it)
        }
    }

    override fun loadMore(moreCallback: (List<Feed>?, Boolean) -> Unit) {
        loadCount()
        // The lambda's hasMore shadows the field, so moreCallback gets the fetcher's flag, not
        // this presenter's.
        preloader.fetchMore(hasMore, count, position) { feeds, hasMore ->
            if (!feeds.isNullOrEmpty()) {
                this.hasMore = false
                incrementCount()
                applyFeeds(feeds)
            }
            moreCallback(feeds, hasMore)
        }
    }

    override fun preload() {
        loadCount()
        // The empty callback means a preload never changes count, hasMore or position.
        preloader.prefetch(hasMore, count, position) { }
    }

    override fun release() {
        preloader.reset()
    }

    private fun incrementCount() {
        if (timeKey.isNullOrEmpty() || countKey.isNullOrEmpty()) {
            return
        }
        count += 1
        SPHelper.putInt(App.context(), countKey, count)
        SPHelper.putLong(App.context(), timeKey, System.currentTimeMillis())
    }

    /**
     * A missing saved time defaults to now, so it counts as the same day. A saved time from
     * another day resets the stored count to 1 before it is read back, and a missing count also
     * reads as 1.
     */
    private fun loadCount() {
        if (timeKey.isNullOrEmpty() || countKey.isNullOrEmpty()) {
            return
        }
        val curr = System.currentTimeMillis()
        val time = SPHelper.getLong(App.context(), timeKey, curr)
        if (!DateUtil.isSameDay(time, curr)) {
            SPHelper.putInt(App.context(), countKey, 1)
        }
        count = SPHelper.getInt(App.context(), countKey, 1)
    }

    override fun updatePosition(index: Int) {
        // Example: lastSize 10 and index 3 give position 5.
        this.position = lastSize - index - 2
    }

    override fun getPosition(): Int {
        return position
    }

    private fun applyFeeds(feeds: List<Feed>) {
        FeedCirclePos.recordIndexes(feeds)
        lastSize = feeds.size
        // With no ad, markAds returns -1, and position then grows by the page size when
        // non-negative, or drops by one otherwise: 3 with 10 feeds gives 13, and -1 gives -2.
        this.position = markAds(feeds).takeIf { it >= 0 } ?: run {
            if (position >= 0) position + feeds.size else position - 1
        }
    }

    /**
     * Each "ad" feed gets a new detail with a random like_count from 100 to 999 and the current
     * millisecond time as item_id. The return value is how many feeds follow the last ad: an ad at
     * index 7 of 10 gives 2, and no ad gives -1.
     */
    private fun markAds(feeds: List<Feed>):Int {
        var adIndex = feeds.size
        feeds.forEachIndexed { index, feed ->
            if (feed.tl_type == "ad") {
                Logger.i("ad", "server-ask-ad")
                val detail = Feed.FeedDetail()
                detail.like_count = Random().nextInt(900) + 100
                detail.type = "ad"
                detail.item_id = System.currentTimeMillis().toString()
                feed.item_detail = detail
                adIndex = index
            }
        }
        return feeds.size - adIndex - 1
    }

    //热词
    override fun loadHotWords(){
        // hotWords stays null until this callback runs, and a null response sets it back to null.
        CMC.getService(ISearchService::class.java).getHotWords {
            hotWords = it?.res
        }
    }

    override fun getHotWords(): List<HotSearchItem>? {
        return hotWords
    }

    override fun resetNetwork() {
        FeedRepository.cancelRequest()
    }
}
