/*
 * Wraps another FeedFetcher and adds one page of preloaded feeds. prefetch requests the next page
 * early into a PreloadState, and fetchMore serves it if it has arrived, is still within the valid
 * duration and has feeds not yet delivered. Every page passed to a caller is recorded in
 * deliveredFeeds, so served preloads skip duplicates. A used, stale or reset preload is reported
 * to FeedRepository. Its state stays paused until that report ends and is then cleared.
 */
package com.garnomex.biz.feed.main.preload

import com.garnomex.biz.feed.main.base.FeedFetcher
import com.garnomex.biz.feed.monitor.PreloadMonitor
import com.garnomex.biz.feed.net.FeedRepository
import com.garnomex.commonbiz.abtest.config.FeedPreloadConfig
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.handler.BcyHandlers
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedPreloadCache(
    private val fetcher: FeedFetcher,
    private val preloadConfig: FeedPreloadConfig
) : FeedFetcher {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Grows with every non-empty page passed on and is never cleared here; Feed equality decides
     * what counts as already delivered.
     */
    private val deliveredFeeds = mutableSetOf<Feed>()

    /**
     * The config value is multiplied by 1000 to compare with millisecond timestamps, so 300 gives
     * 300000. Zero or below means a preload never goes stale.
     */
    private val validDuration = if (preloadConfig.validDuration > 0) preloadConfig.validDuration * 1000 else Long.MAX_VALUE

    private var preloaded: PreloadState? = null

    override val feedKey: String = fetcher.feedKey

    override fun fetch(isService: Boolean, firstPos: Int, refreshPos: Int, refreshCallback: (List<Feed>?) -> Unit) {
        val patch = PatchProxy.proxy(arrayOf(isService, firstPos, refreshPos, refreshCallback), this, changeQuickRedirect, false, 5719)
        if (patch.isSupported) {
            return
        }
        fetcher.fetch(isService, firstPos, refreshPos) { feeds ->
            recordFeeds(feeds)
            refreshCallback(feeds)
        }
    }

    // Serves the preloaded page when it is ready, still valid and not yet delivered; otherwise fetches normally.
    override fun fetchMore(isService: Boolean, startRefreshPos: Int, endRefreshPos: Int, moreCallback: (List<Feed>?, Boolean) -> Unit) {
        val patch = PatchProxy.proxy(arrayOf(isService, startRefreshPos, endRefreshPos, moreCallback), this, changeQuickRedirect, false, 5724)
        if (patch.isSupported) {
            return
        }
        // Set only when the preloaded page is posted, so the wrapped fetcher runs in every other
        // case, including in-flight, paused and stale preloads.
        var hasCache = false
        if (preloadConfig.preloadSwitch) {
            val preload = preloaded
            if (preload != null) {
                val now = System.currentTimeMillis()
                when {
                    preload.paused -> {
                        PreloadMonitor.reportPreload(7)
                    }
                    // The page is still in flight and is not used now. Marking it expired makes
                    // the arriving callback flush it instead of keeping it.
                    preload.preloaded -> {
                        PreloadMonitor.reportPreload(2)
                        preload.expired = true
                    }
                    preload.feeds == null -> {
                        PreloadMonitor.reportPreload(3)
                        preloaded = null
                    }
                    preload.feeds!!.isEmpty() -> {
                        PreloadMonitor.reportPreload(4)
                        preloaded = null
                    }
                    // Too long since arrival: the page is reported through flushPreloaded and a
                    // normal fetch follows.
                    now - preload.timestamp > validDuration -> {
                        PreloadMonitor.reportPreload(5)
                        flushPreloaded(preload)
                    }
                    else -> {
                        // Drops feeds already delivered, so a preload of a, b and c with b
                        // delivered serves a and c.
                        val feeds = preload.feeds!!.filtrate()
                        if (feeds.isEmpty()) {
                            PreloadMonitor.reportPreload(6, preload.feeds, feeds)
                        } else {
                            hasCache = true
                            // moreCallback runs later on the main thread and always reports that
                            // more pages exist.
                            BcyHandlers.main().post {
                                recordFeeds(feeds)
                                moreCallback(feeds, true)
                            }
                            PreloadMonitor.reportPreload(1, preload.feeds, feeds)
                        }
                        // Runs even when nothing was left to serve, so the preload is reported and
                        // cleared either way.
                        mergePreloaded(preload, feeds)
                    }
                }
            }
        }

        if (!hasCache) {
            fetcher.fetchMore(isService, startRefreshPos, endRefreshPos) { feeds, hasMore ->
                recordFeeds(feeds)
                moreCallback(feeds, hasMore)
            }
        }
    }

    override fun fetchRefresh(isService: Boolean, firstPos: Int, refreshPos: Int, useCacheFirst: Boolean, refreshCallback: (List<Feed>?) -> Unit) {
        val patch = PatchProxy.proxy(arrayOf(isService, firstPos, refreshPos, useCacheFirst, refreshCallback), this, changeQuickRedirect, false, 5722)
        if (patch.isSupported) {
            return
        }
        fetcher.fetchRefresh(isService, firstPos, refreshPos, useCacheFirst) { feeds ->
            if (!feeds.isNullOrEmpty()) {
                recordFeeds(feeds)
            }
            refreshCallback(feeds)
        }
    }

    override fun prefetch(isService: Boolean, startRefreshPos: Int, endRefreshPos: Int, moreCallback: (List<Feed>?) -> Unit) {
        val patch = PatchProxy.proxy(arrayOf(isService, startRefreshPos, endRefreshPos, moreCallback), this, changeQuickRedirect, false, 5720)
        if (patch.isSupported) {
            return
        }
        if (!preloadConfig.preloadSwitch) {
            return
        }

        // A held preload that is in flight, being reported or already arrived blocks a new one
        // until it is cleared.
        val current = preloaded
        when {
            current == null -> Unit
            current.preloaded -> return
            current.paused -> return
            current.expired -> return
        }

        val preload = PreloadState().apply {
            preloaded = true
            paused = false
        }
        preloaded = preload
        fetcher.prefetch(isService, startRefreshPos, endRefreshPos) { feeds ->
            preload.preloaded = false
            preload.feeds = feeds
            preload.timestamp = System.currentTimeMillis()

            // Here, expired means fetchMore or reset passed over this page while it was in flight,
            // so it is reported at once. Otherwise the flag is set so the next reset flushes it.
            if (preload.expired) {
                flushPreloaded(preload)
            } else {
                preload.expired = true
            }
        }
    }

    override fun reset() {
        val patch = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 5726)
        if (patch.isSupported) {
            return
        }
        // A paused state is already being reported and is left alone. An in-flight preload is only
        // marked, while an arrived one is flushed now.
        preloaded?.takeIf { !it.paused }?.let {
            if (it.expired) {
                flushPreloaded(it)
            } else {
                it.expired = true
            }
        }
        fetcher.reset()
    }

    private fun flushPreloaded(preloaded: PreloadState) {
        val patch = PatchProxy.proxy(arrayOf(preloaded), this, changeQuickRedirect, false, 5717)
        if (patch.isSupported) {
            return
        }
        // While paused, the state is neither served nor replaced by prefetch. Both outcomes clear
        // the field, and a null feed list is reported as empty.
        preloaded.paused = true
        FeedRepository.reportDisplayedFeeds(feedKey, preloaded.feeds ?: emptyList(), onSuccess = {
            preloaded.paused = false
            this.preloaded = null
        }, onError = {
            preloaded.paused = false
            this.preloaded = null
        })
    }

    private fun mergePreloaded(preloaded: PreloadState, feeds: List<Feed>) {
        val patch = PatchProxy.proxy(arrayOf(preloaded, feeds), this, changeQuickRedirect, false, 5716)
        if (patch.isSupported) {
            return
        }
        preloaded.paused = true
        // Reports the full preloaded page together with the part that was actually served.
        FeedRepository.reportShowedFeeds(feedKey, preloaded.feeds!!, feeds, onSuccess = {
            preloaded.paused = false
            this.preloaded = null
        }, onError = {
            preloaded.paused = false
            this.preloaded = null
        })
    }

    // Keeps only the feeds that have not been delivered yet.
    private fun List<Feed>.filtrate(): List<Feed> {
        val patch = PatchProxy.proxy(arrayOf(this), this@FeedPreloadCache, changeQuickRedirect, false, 5721)
        if (patch.isSupported) {
            return patch.result as List<Feed>
        }
        return filterNot { item ->
            deliveredFeeds.contains(item)
        }
    }

    private fun recordFeeds(feeds: List<Feed>?) {
        val patch = PatchProxy.proxy(arrayOf(feeds), this, changeQuickRedirect, false, 5727)
        if (patch.isSupported) {
            return
        }
        if (feeds.isNullOrEmpty()) {
            return
        }
        deliveredFeeds.addAll(feeds)
    }
}
