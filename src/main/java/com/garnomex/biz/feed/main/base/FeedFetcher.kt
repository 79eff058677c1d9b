/*
 * Declares a source of feed pages: each variant takes a more-data flag, a count and a position,
 * and returns a page that may be null through a callback; fetchMore's callback also carries a
 * Boolean.
 */
package com.garnomex.biz.feed.main.base

import com.garnomex.commonbiz.model.Feed

interface FeedFetcher {
    fun fetch(hasMore: Boolean, count: Int, position: Int, callback: (List<Feed>?) -> Unit)
    fun reset()
    val feedKey: String
    fun prefetch(hasMore: Boolean, count: Int, position: Int, callback: (List<Feed>?) -> Unit)
    fun fetchMore(hasMore: Boolean, count: Int, position: Int, callback: (List<Feed>?, Boolean) -> Unit)
    fun fetchRefresh(hasMore: Boolean, count: Int, position: Int, force: Boolean, callback: (List<Feed>?) -> Unit)
}
