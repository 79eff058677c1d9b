/*
 * Declares what a feed screen asks of its presenter: initial, refresh and paged loads delivered by
 * callback, preloading, hot words, list position, request cancelling and teardown.
 */
package com.garnomex.biz.feed.main.base

import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.HotSearchItem

interface FeedPresenter {
    fun loadInitial(initialCallback: (List<Feed>?) -> Unit)
    fun refresh(force: Boolean, refreshCallback: (List<Feed>?) -> Unit)
    fun loadMore(moreCallback: (List<Feed>?, Boolean) -> Unit)
    fun preload()
    fun loadHotWords()
    fun getHotWords(): List<HotSearchItem>?
    fun getPosition(): Int
    fun updatePosition(index: Int)
    fun release()
    fun resetNetwork()
}
