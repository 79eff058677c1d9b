/*
 * Outside feed source; loadMore asks for the next page, and the pager treats null as failure.
 */
package com.garnomex.commonbiz.feedcore.adapter.feed

import com.garnomex.commonbiz.model.Feed

interface FeedFetcher {
    fun fetchFeeds(loadMore: Boolean, callback: (List<Feed>?) -> Unit)
}
