/*
 * Page result of Aweme items, the next cursor and hasMore, or an Exception.
 */
package com.bytedance.awemeopen.common.service.feed

import com.bytedance.awemeopen.bizmodels.feed.Aweme

interface FeedListCallback {
    fun onSuccess(items: List<Aweme>, cursor: Long, hasMore: Boolean)
    fun onError(e: Exception)
}
