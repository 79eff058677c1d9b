/*
 * Combines the private single-use cache with the remote ComicRepository behind the same source
 * interface. Refresh methods always fetch remotely and park the outcome in the cache, marking the
 * section loaded with the page that came back. The next matching load is then served from the
 * cache, which clears itself. A load that finds no loaded flag fetches remotely instead, and a
 * successful remote load also wipes that cached section. Banner pages and the bookshelf bypass the
 * cache entirely.
 */
package com.garnomex.biz.comic.discover.model

import com.garnomex.commonbiz.model.comic.BookshelfLatest
import com.garnomex.commonbiz.model.comic.ComicHistoryInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ComicDiscoverRepository : ComicDiscoverSource {
    companion object {
        // Hotfix redirect slot
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The cache object is private to this repository, so its flags change only through the load
     * and refresh methods here.
     */
    private val cache = ComicDiscoverCache()
    private val remoteSource = ComicRepository()

    override fun loadBanner(callback: ResultCallback<ComicBanner>?) {
        if (PatchProxy.proxy(arrayOf(callback), this, patchRedirect, false, 3919).isSupported) return
        // Served from the cache only while refreshBanner has left bannerLoaded set; the cache then
        // delivers its banner with the stored page, or an empty message, and clears itself.
        if (cache.bannerLoaded) {
            cache.loadBanner(callback)
        } else {
            remoteSource.loadBanner(object : ResultCallback<ComicBanner> {
                // Inside these callbacks the this handed to the proxy is the anonymous callback,
                // while patchRedirect still resolves to the repository's companion slot.
                override fun deliverData(page: Int, data: ComicBanner, useMemoryCache: Boolean) {
                    if (PatchProxy.proxy(arrayOf(page, data, useMemoryCache), this, patchRedirect, false, 3896).isSupported) return
                    // Fresh remote data makes any banner parked by an earlier refresh stale, so it
                    // is discarded; the caller receives the remote page and memory flag unchanged.
                    cache.bannerLoaded = false
                    cache.banner = null
                    callback?.deliverData(page, data, useMemoryCache)
                }

                override fun deliverMessage(
                    page: Int,
                    message: String?,
                    useMemoryCache: Boolean
                ) {
                    if (PatchProxy.proxy(arrayOf(page, message, useMemoryCache), this, patchRedirect, false, 3897).isSupported) return
                    // Failures are forwarded as they are and leave the cache untouched.
                    callback?.deliverMessage(page, message, useMemoryCache)
                }

            })
        }
    }

    override fun loadHistory(since: String, callback: ResultCallback<ComicHistoryInfo>?) {
        if (PatchProxy.proxy(arrayOf(since, callback), this, patchRedirect, false, 3921).isSupported) return
        // Same cache-or-remote choice as loadBanner; since reaches only the remote path, because
        // the cache ignores it.
        if (cache.historyLoaded) {
            cache.loadHistory(since, callback)
        } else {
            remoteSource.loadHistory(since, object : ResultCallback<ComicHistoryInfo> {
                override fun deliverData(
                    page: Int,
                    data: ComicHistoryInfo,
                    useMemoryCache: Boolean
                ) {
                    if (PatchProxy.proxy(arrayOf(page, data, useMemoryCache), this, patchRedirect, false, 3901).isSupported) return
                    cache.historyLoaded = false
                    cache.history = null
                    callback?.deliverData(page, data, useMemoryCache)
                }

                override fun deliverMessage(
                    page: Int,
                    message: String?,
                    useMemoryCache: Boolean
                ) {
                    if (PatchProxy.proxy(arrayOf(page, message, useMemoryCache), this, patchRedirect, false, 3900).isSupported) return
                    callback?.deliverMessage(page, message, useMemoryCache)
                }

            })
        }
    }

    override fun getTrayData(callback: ResultCallback<MutableList<ComicTray>>?, info: TrayInfo?) {
        if (PatchProxy.proxy(arrayOf(callback, info), this, patchRedirect, false, 3913).isSupported) return
        if (cache.trayLoaded) {
            // The cache ignores info and returns whatever trays refreshTrays parked; only the
            // remote call below receives info.
            cache.getTrayData(callback, info)
        } else {
            remoteSource.getTrayData(object : ResultCallback<MutableList<ComicTray>> {
                override fun deliverData(
                    page: Int,
                    data: MutableList<ComicTray>,
                    useMemoryCache: Boolean
                ) {
                    if (PatchProxy.proxy(arrayOf(page, data, useMemoryCache), this, patchRedirect, false, 3908).isSupported) return
                    cache.trayLoaded = false
                    cache.trays = null
                    callback?.deliverData(page, data, useMemoryCache)
                }

                override fun deliverMessage(
                    page: Int,
                    message: String?,
                    useMemoryCache: Boolean
                ) {
                    if (PatchProxy.proxy(arrayOf(page, message, useMemoryCache), this, patchRedirect, false, 3909).isSupported) return
                    callback?.deliverMessage(page, message, useMemoryCache)
                }

            }, info)
        }
    }

    override fun loadList(since: String, direction: String, callback: ResultCallback<ComicListInfo>?) {
        if (PatchProxy.proxy(arrayOf(since, direction, callback), this, patchRedirect, false, 3917).isSupported) return
        if (cache.listLoaded) {
            // since and direction matter only remotely; a cached list is returned whatever they
            // are.
            cache.loadList(since, direction, callback)
        } else {
            remoteSource.loadList(since, direction, object : ResultCallback<ComicListInfo> {
                override fun deliverData(
                    page: Int,
                    data: ComicListInfo,
                    useMemoryCache: Boolean
                ) {
                    if (PatchProxy.proxy(arrayOf(page, data, useMemoryCache), this, patchRedirect, false, 3904).isSupported) return
                    cache.listLoaded = false
                    cache.listInfo = null
                    callback?.deliverData(page, data, useMemoryCache)
                }

                override fun deliverMessage(
                    page: Int,
                    message: String?,
                    useMemoryCache: Boolean
                ) {
                    if (PatchProxy.proxy(arrayOf(page, message, useMemoryCache), this, patchRedirect, false, 3905).isSupported) return
                    callback?.deliverMessage(page, message, useMemoryCache)
                }
            })
        }
    }

    /**
     * Unlike loadBanner, this never reads the cache and is the only path that fills it; calling it
     * before loadBanner is what lets that load skip a second remote fetch.
     */
    fun refreshBanner(callback: ResultCallback<ComicBanner>?) {
        if (PatchProxy.proxy(arrayOf(callback), this, patchRedirect, false, 3920).isSupported) return
        remoteSource.loadBanner(object : ResultCallback<ComicBanner> {
            override fun deliverData(page: Int, data: ComicBanner, useMemoryCache: Boolean) {
                if (PatchProxy.proxy(arrayOf(page, data, useMemoryCache), this, patchRedirect, false, 3898).isSupported) return
                // Storing value, flag and page together lets the next loadBanner replay this
                // result once with the same page number.
                cache.banner = data
                cache.bannerLoaded = true
                cache.bannerPage = page
                callback?.deliverData(page, data, useMemoryCache)
            }

            override fun deliverMessage(page: Int, message: String?, useMemoryCache: Boolean) {
                if (PatchProxy.proxy(arrayOf(page, message, useMemoryCache), this, patchRedirect, false, 3899).isSupported) return
                // On failure the flag and page are set but the banner is not replaced. If a
                // previous refresh's banner was never consumed, the next loadBanner delivers it
                // with this new page. If none remains, it delivers an empty message rather than
                // this one.
                cache.bannerLoaded = true
                cache.bannerPage = page
                callback?.deliverMessage(page, message, useMemoryCache)
            }
        })
    }

    fun refreshHistory(callback: ResultCallback<ComicHistoryInfo>?) {
        if (PatchProxy.proxy(arrayOf(callback), this, patchRedirect, false, 3912).isSupported) return
        // History refresh always starts from the fixed cursor "0" rather than a caller-supplied
        // one.
        remoteSource.loadHistory("0", object : ResultCallback<ComicHistoryInfo> {
            override fun deliverData(page: Int, data: ComicHistoryInfo, useMemoryCache: Boolean) {
                if (PatchProxy.proxy(arrayOf(page, data, useMemoryCache), this, patchRedirect, false, 3903).isSupported) return
                cache.history = data
                cache.historyLoaded = true
                cache.historyPage = page
                callback?.deliverData(page, data, useMemoryCache)
            }

            override fun deliverMessage(page: Int, message: String?, useMemoryCache: Boolean) {
                if (PatchProxy.proxy(arrayOf(page, message, useMemoryCache), this, patchRedirect, false, 3902).isSupported) return
                // As with banners, a failure sets the flag without replacing history, so the
                // following loadHistory serves either leftover data or an empty message.
                cache.historyLoaded = true
                cache.historyPage = page
                callback?.deliverMessage(page, message, useMemoryCache)
            }
        })
    }

    fun refreshTrays(callback: ResultCallback<MutableList<ComicTray>>?) {
        if (PatchProxy.proxy(arrayOf(callback), this, patchRedirect, false, 3918).isSupported) return
        // Refreshed trays are fetched without any TrayInfo, unlike getTrayData, which forwards the
        // caller's.
        remoteSource.getTrayData(object : ResultCallback<MutableList<ComicTray>> {
            override fun deliverData(
                page: Int,
                data: MutableList<ComicTray>,
                useMemoryCache: Boolean
            ) {
                if (PatchProxy.proxy(arrayOf(page, data, useMemoryCache), this, patchRedirect, false, 3910).isSupported) return
                cache.trays = data
                cache.trayLoaded = true
                cache.trayPage = page
                callback?.deliverData(page, data, useMemoryCache)
            }

            override fun deliverMessage(page: Int, message: String?, useMemoryCache: Boolean) {
                if (PatchProxy.proxy(arrayOf(page, message, useMemoryCache), this, patchRedirect, false, 3911).isSupported) return
                // Failure marks trays loaded while leaving them as they were, mirroring
                // refreshBanner.
                cache.trayLoaded = true
                cache.trayPage = page
                callback?.deliverMessage(page, message, useMemoryCache)
            }
        })
    }

    fun refreshList(callback: ResultCallback<ComicListInfo>?) {
        if (PatchProxy.proxy(arrayOf(callback), this, patchRedirect, false, 3916).isSupported) return
        // The list refresh uses fixed arguments instead of caller values: an empty since and the
        // direction "refresh".
        remoteSource.loadList("", "refresh", object : ResultCallback<ComicListInfo> {
            override fun deliverData(page: Int, data: ComicListInfo, useMemoryCache: Boolean) {
                if (PatchProxy.proxy(arrayOf(page, data, useMemoryCache), this, patchRedirect, false, 3906).isSupported) return
                cache.listInfo = data
                cache.listLoaded = true
                cache.listPage = page
                callback?.deliverData(page, data, useMemoryCache)
            }

            override fun deliverMessage(page: Int, message: String?, useMemoryCache: Boolean) {
                if (PatchProxy.proxy(arrayOf(page, message, useMemoryCache), this, patchRedirect, false, 3907).isSupported) return
                // Failure sets listLoaded without replacing listInfo, so the next loadList
                // delivers leftover data or an empty message, not this message.
                cache.listLoaded = true
                cache.listPage = page
                callback?.deliverMessage(page, message, useMemoryCache)
            }
        })
    }

    /**
     * Banner pages are never cached; the call and its callback go straight to the remote source.
     */
    override fun loadBannerPage(i: Int, callback: ResultCallback<ComicBanner>?) {
        if (PatchProxy.proxy(arrayOf(i, callback), this, patchRedirect, false, 3914).isSupported) return
        remoteSource.loadBannerPage(i, callback)
    }

    /**
     * The bookshelf likewise skips the cache and is delegated directly.
     */
    override fun loadBookshelf(callback: ResultCallback<BookshelfLatest>?) {
        if (PatchProxy.proxy(arrayOf(callback), this, patchRedirect, false, 3915).isSupported) return
        remoteSource.loadBookshelf(callback)
    }


}
