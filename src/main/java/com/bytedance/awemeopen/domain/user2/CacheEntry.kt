/*
 * One cached run of a user's videos, with the cursor and has-more flag used to fetch the next
 * page.
 */
package com.bytedance.awemeopen.domain.user2

import com.bytedance.awemeopen.bizmodels.feed.Aweme

class CacheEntry(
        val items: MutableList<Aweme>,
        var maxCursor: Long,
        var hasMore: Boolean
) {
    fun merge(other: CacheEntry): CacheEntry {
        val merged = CacheEntry(this@CacheEntry.items, this.maxCursor, this.hasMore)
        // Incoming items whose awemeId is already present are skipped, so ids [1,2] merged with
        // [2,3] give [1,2,3].
        merged.items.addAll(other.items.filter { it.awemeId !in merged.items.map { o -> o.awemeId } })
        merged.maxCursor = other.maxCursor
        merged.hasMore = other.hasMore
        return merged
    }
}
