/*
 * Maps six comic deep-link path patterns to handlers, and rebuilds the map on every getRoutes call
 * from whether the comic service reports comics as available. When comics are available, each
 * pattern gets a handler field that forwards to a private companion function to open a screen or
 * do nothing. Otherwise every pattern shows a "not available" toast. getRoutes and most companion
 * functions first try PatchProxy with their own index and return its result when supported. A
 * handler returns true when it handled the link, and false when a required itemId is absent or the
 * link is ignored.
 */
package com.garnomex.biz.comic.util

import android.content.Context
import android.net.Uri
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryActivity
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.detail.ComicDetailActivity
import com.garnomex.commonbiz.service.comic.service.ComicViewState
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.cmc.deeplink.BaseDeepLinkHandler
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ComicDeepLinkHandler : BaseDeepLinkHandler() {


    /**
     * The suppression covers the unchecked cast of the proxy's result to the generic map type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getRoutes(): Map<String, DeepLinkHandler2> {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 4457)
        if (result.isSupported) return result.result as Map<String, DeepLinkHandler2>
        // Availability is read on each call, so the returned map reflects the service state at
        // that moment, not at construction.
        val isComicAvailable = CMC.getService(IComicService::class.java).isComicAvailable()
        val routes = HashMap<String, DeepLinkHandler2>()
        // Both branches register the same six patterns, so a comic link always matches some
        // handler whatever the availability.
        if (isComicAvailable) {
            //漫画详情页
            routes["/comic/work/{itemId}"] = workHandler
            // 阅读器
            routes["/comic/reader/{itemId}"] = readerHandler
            // 章节，不处理
            routes["/comic/chapter/{itemId}"] = chapterHandler
            // 漫画历史（浏览记录）
            routes["/comic/history"] = historyHandler
            //漫画书架
            routes["/comic/bookshelf"] = bookshelfHandler
            //漫画 tab
            routes["/comic/tab"] = tabHandler
        } else {
            // In this branch every route returns true after the toast, so the link counts as
            // handled even though nothing opens.
            routes["/comic/work/{itemId}"] = unavailableHandler
            // 阅读器
            routes["/comic/reader/{itemId}"] = unavailableHandler
            // 章节
            routes["/comic/chapter/{itemId}"] = unavailableHandler
            // 漫画历史（浏览记录）
            routes["/comic/history"] = unavailableHandler
            //漫画书架
            routes["/comic/bookshelf"] = unavailableHandler
            //漫画 tab
            routes["/comic/tab"] = unavailableHandler
        }
        return routes
    }

    companion object {

        /**
         * getRoutes, an instance method, and the companion functions all read this one shared
         * redirect.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        private fun openWorkDetail(context: Context, uri: Uri, param: Map<*, *>): Boolean {
            val result = PatchProxy.proxy(
                arrayOf(context, uri, param),
                null,
                patchRedirect,
                true,
                4462
            )
            if (result.isSupported) return result.result as Boolean
            // itemId is read from the parameter map under the same name as the {itemId}
            // placeholder; if it is absent, the link is reported as unhandled.
            val itemId = param["itemId"] as String? ?: return false
            ComicDetailActivity.start(context, itemId, 0)
            return true
        }

        private fun openReader(context: Context, uri: Uri, param: Map<*, *>): Boolean {
            val result = PatchProxy.proxy(
                arrayOf(context, uri, param),
                null,
                patchRedirect,
                true,
                4458
            )
            if (result.isSupported) return result.result as Boolean
            val itemId = param["itemId"] as String? ?: return false
            // showInfo is optional, and pending becomes true only for the exact string "1"; for
            // example, "true" or a missing value both give false.
            val showInfo = param["showInfo"] as String?
            val comicService = CMC.getService(IComicService::class.java)
            val viewState = ComicViewState().apply {
                pending = "1" == showInfo
            }
            comicService.startReader(context, itemId, viewState)
            return true
        }

        /**
         * ignoreLink has no PatchProxy check and always returns false, so chapter links are always
         * reported as not handled.
         */
        private fun ignoreLink(context: Context, uri: Uri, param: Map<*, *>): Boolean {
            return false
        }

        private fun openHistory(context: Context, uri: Uri, param: Map<*, *>): Boolean {
            val result = PatchProxy.proxy(
                arrayOf(context, uri, param),
                null,
                patchRedirect,
                true,
                4459
            )
            if (result.isSupported) return result.result as Boolean
            HistoryActivity.start(context, 1)
            return true
        }

        private fun openBookshelf(context: Context, uri: Uri, param: Map<*, *>): Boolean {
            val result = PatchProxy.proxy(
                arrayOf(context, uri, param),
                null,
                patchRedirect,
                true,
                4456
            )
            if (result.isSupported) return result.result as Boolean
            //注意：漫画不可用时这个跳转也不执行
            CMC.getService(IUserService::class.java).goBookshelf(context)
            return true
        }

        private fun openComicTab(context: Context, uri: Uri, param: Map<*, *>): Boolean {
            val result = PatchProxy.proxy(
                arrayOf(context, uri, param),
                null,
                patchRedirect,
                true,
                4461
            )
            if (result.isSupported) return result.result as Boolean
            // entrance may be null and is passed through unchanged to goComicTab.
            val entrance = param["entrance"] as String?
            val comicService = CMC.getService(IComicService::class.java)
            comicService.goComicTab(context, entrance)
            return true
        }

        private fun showUnavailable(context: Context, uri: Uri, param: Map<*, *>): Boolean {
            val result = PatchProxy.proxy(
                arrayOf(context, uri, param),
                null,
                patchRedirect,
                true,
                4460
            )
            if (result.isSupported) return result.result as Boolean
            // The toast text is resolved through the application context, not through the context
            // passed in.
            MyToast.show(App.context().getString(R.string.comic_not_available))
            return true
        }

    }

    /**
     * These handler fields are per-instance lambdas that getRoutes places into the map; each one
     * forwards its three arguments unchanged to a companion function.
     */
    private val workHandler = DeepLinkHandler2 { context, uri, param -> openWorkDetail(context, uri, param) }

    private val readerHandler = DeepLinkHandler2 { context, uri, param -> openReader(context, uri, param) }

    //ignore
    private val chapterHandler = DeepLinkHandler2 { context, uri, param -> ignoreLink(context, uri, param) }

    private val historyHandler = DeepLinkHandler2 { context, uri, param -> openHistory(context, uri, param) }

    private val bookshelfHandler = DeepLinkHandler2 { context, uri, param -> openBookshelf(context, uri, param) }

    private val tabHandler = DeepLinkHandler2 { context, uri, param -> openComicTab(context, uri, param) }

    /**
     * One shared handler serves all six patterns when comics are unavailable.
     */
    private val unavailableHandler = DeepLinkHandler2 { context, uri, param -> showUnavailable(context, uri, param) }

}
