/*
 * Holds one stored result for each discover section (banner, history, trays, list), along with the
 * page number it arrived with, and hands that result out once. The repository's refresh methods
 * fill these fields. Its load methods route here only while a section's loaded flag is set. Each
 * load below delivers the stored value, or an empty message when there is none, marked as coming
 * from memory. It then clears the flag and the value, so the next load goes back to the remote
 * source.
 */
package com.garnomex.biz.comic.discover.model

import com.garnomex.commonbiz.model.comic.BookshelfLatest
import com.garnomex.commonbiz.model.comic.ComicHistoryInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ComicDiscoverCache : ComicDiscoverSource {
    /**
     * When the hotfix proxy reports a call as supported, each method below returns at once and
     * skips its own body; this slot is the redirect object handed to every such check.
     */
    companion object {
        // Hotfix redirect slot
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    var banner: ComicBanner? = null

    var history: ComicHistoryInfo? = null

    var trays: MutableList<ComicTray>? = null

    var listInfo: ComicListInfo? = null

    var bannerLoaded = false
    var historyLoaded = false
    var trayLoaded = false
    var listLoaded = false

    var bannerPage:Int = 0
    var historyPage:Int = 0
    var trayPage:Int = 0
    var listPage:Int = 0


    override fun loadBannerPage(i: Int, callback: ResultCallback<ComicBanner>?) {
        if (PatchProxy.proxy(arrayOf(i, callback), this, patchRedirect, false, 3926).isSupported) return
        // super resolves to the interface's empty default body, so unless a patch takes over, the
        // callback is never invoked; loadBookshelf below behaves the same way.
        super.loadBannerPage(i, callback)
    }

    override fun loadBookshelf(callback: ResultCallback<BookshelfLatest>?) {
        if (PatchProxy.proxy(arrayOf(callback), this, patchRedirect, false, 3927).isSupported) return
        super.loadBookshelf(callback)
    }

    override fun loadBanner(callback: ResultCallback<ComicBanner>?) {
        if (PatchProxy.proxy(arrayOf(callback), this, patchRedirect, false, 3929).isSupported) return
        if (banner != null) {
            callback?.deliverData(bannerPage, banner!!, true)
        } else {
            callback?.deliverMessage(bannerPage, "", true)
        }
        // Clearing after delivery makes the result single-use: after refreshBanner, two loadBanner
        // calls on the repository serve the stored banner once and then fetch remotely.
        bannerLoaded = false
        banner = null
    }

    override fun loadHistory(since: String, callback: ResultCallback<ComicHistoryInfo>?) {
        if (PatchProxy.proxy(arrayOf(since, callback), this, patchRedirect, false, 3930).isSupported) return
        if (history != null) {
            callback?.deliverData(historyPage, history!!, true)
        } else {
            callback?.deliverMessage(historyPage, "", true)
        }
        historyLoaded = false
        history = null
    }

    override fun loadList(since: String, direction: String, callback: ResultCallback<ComicListInfo>?) {
        if (PatchProxy.proxy(arrayOf(since, direction, callback), this, patchRedirect, false, 3928).isSupported) return
        if (listInfo != null) {
            callback?.deliverData(listPage, listInfo!!, true)
        } else {
            callback?.deliverMessage(listPage, "", true)
        }
        listLoaded = false
        listInfo = null
    }

    override fun getTrayData(callback: ResultCallback<MutableList<ComicTray>>?, info: TrayInfo?) {
        if (PatchProxy.proxy(arrayOf(callback, info), this, patchRedirect, false, 3925).isSupported) return
        if (trays != null) {
            callback?.deliverData(trayPage, trays!!, true)
        } else {
            callback?.deliverMessage(trayPage, "", true)
        }
        trayLoaded = false
        trays = null
    }
}
