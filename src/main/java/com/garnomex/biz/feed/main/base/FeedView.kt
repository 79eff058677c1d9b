/*
 * Defines two contracts for a feed screen. Callback2 covers what the view shows: loading and
 * progress states, notices, items, and feed pages with their more-data and cache flags. Actions
 * covers what the screen asks for: loads, refresh, reload, pause, resume, preload and release.
 */
package com.garnomex.biz.feed.main.base

import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.HotSearchItem
import com.garnomex.commonbiz.widget.loading.ProgressState

interface FeedView {
    interface Callback2 {
        fun showLoading(state: LoadingState)
        fun showNotice(type: com.garnomex.biz.feed.main.base.NoticeType, count: Int = 0)
        fun showProgress(state: ProgressState)
        fun showItems(items: List<Any?>)
        fun showFeeds(feeds: List<Feed>?, hasMore: Boolean)
        fun showFeedsWithCache(feeds: List<Feed>?, hasMore: Boolean, isCache: Boolean)
        val isDataEmpty: Boolean
        fun onDataLoaded()
    }

    interface Actions {
        fun setOffset(offset: Int)
        fun bindCallback(adapter: com.garnomex.commonbiz.feedcore.FeedAdapter)
        fun refresh()
        fun setRefreshing(refreshing: Boolean)
        fun loadInitial()
        fun loadMore()
        fun reload()
        fun onResume()
        fun pause()
        fun release()
        val hotWords: List<HotSearchItem?>?
        fun preload()
        fun getPosition()
        val count: Int
    }
}
