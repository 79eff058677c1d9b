/*
 * Maps item ids to the source string they arrived with; a non-append call drops earlier entries
 * first, and a repeated id keeps the latest source.
 */
package com.bytedance.awemeopen.domain.feed.recommend

import com.bytedance.awemeopen.bizmodels.feed.Aweme

class RecommendCache {
    private val cache: MutableMap<String, String?> = mutableMapOf()

    fun cacheItems(itemList: List<Aweme>, source: String?, append: Boolean) {
        if (!append) cache.clear()
        itemList.forEach { cache[it.awemeId] = source }
    }

    fun findSource(aid: String): String? = cache[aid]

    fun clearCache() {
        cache.clear()
    }
}
