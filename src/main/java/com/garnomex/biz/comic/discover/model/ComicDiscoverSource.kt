/*
 * Declares the discover-screen loads, each reporting through a ResultCallback rather than a return
 * value; banner paging and the bookshelf default to empty bodies that never call back.
 */
package com.garnomex.biz.comic.discover.model

import com.garnomex.commonbiz.model.comic.BookshelfLatest
import com.garnomex.commonbiz.model.comic.ComicHistoryInfo

interface ComicDiscoverSource {
    fun loadBanner(callback: ResultCallback<ComicBanner>?)
    fun loadBannerPage(page: Int, callback: ResultCallback<ComicBanner>?) {
    }

    fun getTrayData(callback: ResultCallback<MutableList<ComicTray>>?, info: TrayInfo? = null)
    /**
     * loadTrays only forwards to getTrayData, so a callback typed for List receives the
     * MutableList that getTrayData delivers.
     */
    fun loadTrays(callback: ResultCallback<List<ComicTray>>?, info: TrayInfo? = null) = getTrayData(callback, info)
    fun loadHistory(since: String, callback: ResultCallback<ComicHistoryInfo>?)
    /**
     * 最爱追更
     */
    fun loadBookshelf(callback: ResultCallback<BookshelfLatest>?) {}
    fun loadList(since: String, direction: String, callback: ResultCallback<ComicListInfo>?)
}
