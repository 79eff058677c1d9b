/*
 * Declares the discover page contract. The presenter loads banners, trays, history and paged comic
 * lists and receives lifecycle calls. The view renders each of these sections and shows loading,
 * empty, warning, toast and notice states, and it also listens for comic state changes.
 */
package com.garnomex.biz.comic.discover

import com.garnomex.biz.comic.ComicEventListener
import com.garnomex.biz.comic.ComicStateListener
import com.garnomex.biz.comic.discover.model.ComicBanner
import com.garnomex.biz.comic.discover.model.ComicListInfo
import com.garnomex.biz.comic.discover.model.ComicTray
import com.garnomex.commonbiz.model.HotspotDetail.Banner
import com.garnomex.commonbiz.model.comic.ComicHistoryInfo

interface DiscoverContract {
    interface DiscoverView : ComicStateListener {
        fun showBannerItem(banner: Banner)
        fun showBanner(banner: ComicBanner)
        fun showHistory(historyInfo: ComicHistoryInfo)
        fun showComicList(list: ComicListInfo, type: String)
        fun showTrays(trays: List<ComicTray>)
        fun showMessage(msg: String?)
        fun setRefreshing(refreshing: Boolean)

        fun showLoading()
        /**
         * This is the only view method with a default body, so an implementation may leave it as a
         * no-op.
         */
        fun hideLoading() {}
        fun showEmpty(msg: String?)
        fun hideEmpty()
        fun showWarning(msg: String?)
        fun stopRefresh()
        fun showToast(msg: String?)
        fun showNotice(msg: String?)
    }

    interface DiscoverPresenter : ComicEventListener {
        fun refresh()
        /**
         * A caller that leaves out the code passes "0".
         */
        fun getHistory(code: String = "0")
        fun loadComicList(type: String, code: String)
        fun loadMore()
        fun loadBanner()
        fun loadTray()
        fun pause()
        fun resume()
        fun destroy()
        fun attach()
        fun detach()

        /**
         * The discover page's pull-to-refresh and its later shows reload every section, as [resume] does.
         */
        fun reload() = resume()
        /**
         * Like reload, this is a plain alias for resume with no logic of its own.
         */
        fun refreshContent() = resume()

        companion object {
            const val REFRESH = "refresh"
            const val LOAD_MORE = "loadmore"
        }
    }
}
