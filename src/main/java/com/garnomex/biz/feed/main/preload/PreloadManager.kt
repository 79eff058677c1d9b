/*
 * Declares the contract for feed preloading: binding a list provider, queueing Complex and Feed
 * items, starting and stopping preload, and caching, evicting or removing feeds.
 */
package com.garnomex.biz.feed.main.preload

import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.Feed
import java.util.concurrent.ConcurrentHashMap

interface PreloadManager {

    fun bindListProvider(provider: PreloadListProvider)

    fun preloadComplex(complex: Complex)

    fun preloadFeed(feed: Feed)

    fun startPreload()

    fun stopPreload()

    fun removeFeed(feed: Feed)

    fun cacheFeed(feed: Feed)

    fun evictFeed(feed: Feed)

    fun clearPreloads()

    interface PreloadListProvider {
        // Both the RecyclerView and its items list may be null.
        val recyclerView: RecyclerView?
        val items: List<*>?
    }

    interface PreloadCacheProvider {
        val complexCache: ConcurrentHashMap<String, Complex>?
    }

    companion object {
        const val MIN_PRELOAD_COUNT = 1
        const val MAX_PRELOAD_COUNT = 10
    }
}
