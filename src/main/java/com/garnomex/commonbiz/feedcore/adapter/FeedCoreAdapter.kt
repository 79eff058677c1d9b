/*
 * Wraps a list adapter so feeds are paged from an outside FeedFetcher. At construction it adds a
 * notice delegate and an event proxy, can later add a refresh footer delegate, and hands paging to
 * an inner controller exposed as FeedPager. That controller's refresh replaces the items. Its
 * prependNew and appendMore first drop feeds already impressed, using ImpressionFilter. One shared
 * loading flag lets only one fetch per controller run at a time.
 */
package com.garnomex.commonbiz.feedcore.adapter

import com.garnomex.commonbiz.feedcore.FeedEventSubscriber
import com.garnomex.commonbiz.feedcore.adapter.feed.FeedFetcher
import com.garnomex.commonbiz.feedcore.adapter.feed.ImpressionFilter
import com.garnomex.commonbiz.feedcore.footer.FooterMarker
import com.garnomex.commonbiz.feedcore.footer.FooterRefreshDelegate
import com.garnomex.commonbiz.feedcore.ban.NoticeDelegate
import com.garnomex.lib.list.Delegate
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController

/**
 * 功能：
 * 1. 提供给外部调用的 Adapter 容器
 * 2. 管理核心 Footer（封禁、刷新等）
 * 3. 分页拉取 Feed
 *     1. 使用外部实现的 Feed 拉取能力，从外部获取 Feed 对象
 *     2. 根据 Impression 对 Feed 进行筛查和过滤
 *     3. 把新 Feed 通知给外部更新 Feed 列表
 */
class FeedCoreAdapter(
        private val source: FeedFetcher,
        context: ListContext,
        delegates: List<Delegate<out Any, *>>
) : ListAdapter(context, delegates) {

    /**
     * Read by the controller's prependNew to decide whether the refresh footer marker is placed
     * after the prepended feeds.
     */
    private var refreshEnabled: Boolean = false

    init {
        delegateManager.addDelegate(NoticeDelegate())
        setEventBusProxy(FeedEventSubscriber())
        onCreate()
    }

    /**
     * A true call adds a FooterRefreshDelegate with the handler. False only clears the flag and
     * removes no delegate added by an earlier true call.
     */
    fun enableRefresh(enable: Boolean, refreshHandler: () -> Unit) {
        this.refreshEnabled = enable
        if (enable) {
            delegateManager.addDelegate(FooterRefreshDelegate(refreshHandler))
        }
    }

    fun getRefreshEnabled(): Boolean {
        return refreshEnabled
    }

    override fun createController(): ListController {
        return FeedProxyController(this)
    }

    override fun getController(): ListController {
        return getProxyController()
    }

    /**
     * Casts the base class's controller to the FeedProxyController built by createController.
     * getController routes through here, so callers see it as FeedPager.
     */
    fun getProxyController(): FeedPager {
        return super.getController() as FeedProxyController
    }

    fun getFeedSource(): FeedFetcher {
        return source
    }

    private class FeedProxyController(adapter: FeedCoreAdapter) : ListAdapter.ProxyController(adapter), FeedPager {

        /**
         * Shared by refresh, prependNew and appendMore: while any fetch is outstanding, each
         * returns at once without invoking its callback.
         */
        private var loading: Boolean = false
        /**
         * One marker instance per controller, so prependNew can find it by index and move it
         * rather than add a second one.
         */
        private val feedState: FooterMarker = FooterMarker()

        private fun getRefreshEnabled(): Boolean {
            return (adapter as FeedCoreAdapter).getRefreshEnabled()
        }

        private fun getFeedSource(): FeedFetcher {
            return (adapter as FeedCoreAdapter).getFeedSource()
        }

        /**
         * Fetches with loadMore false and replaces items without impression filtering. An empty
         * result keeps the current items but reports success with size 0, and a null result
         * reports failure.
         */
        override fun refresh(callback: (success: Boolean, feedSize: Int) -> Unit) {
            if (loading) {
                return
            }
            loading = true
            getFeedSource().fetchFeeds(false) {
                // Cleared before the result is checked, so a failed or empty fetch does not block
                // later calls.
                loading = false
                if (it == null) {
                    callback.invoke(false, 0)
                    return@fetchFeeds
                }
                if (it.isNotEmpty()) {
                    replaceItems(it)
                }
                callback.invoke(true, it.size)
            }
        }

        /**
         * Fetches like refresh, but inserts at the top only the feeds not already impressed in the
         * current list.
         */
        override fun prependNew(callback: (success: Boolean, feedSize: Int) -> Unit) {
            if (loading) {
                return
            }
            loading = true

            getFeedSource().fetchFeeds(false) {
                loading = false

                if (it == null) {
                    callback.invoke(false, 0)
                    return@fetchFeeds
                }

                val newFeedList = ImpressionFilter.excludeExisting(it, itemList)
                if (newFeedList.isEmpty()) {
                    callback.invoke(true, newFeedList.size)
                    return@fetchFeeds
                }

                itemList.addAll(0, newFeedList)
                adapter.notifyDataSetChanged()

                // Keep the refresh footer right after the newly prepended feeds
                if (getRefreshEnabled()) {
                    // Example: with 3 new feeds at indexes 0 to 2, the footer is moved or added at
                    // index 3, ahead of the older feeds.
                    if (getItemIndex(feedState) >= 0) {
                        moveItem(newFeedList.size, feedState)
                    } else {
                        addItem(newFeedList.size, feedState)
                    }
                }

                callback.invoke(true, newFeedList.size)
            }
        }

        /**
         * Fetches the next page (loadMore true) and appends only feeds not impressed. The size
         * counts feeds after filtering, so 5 fetched with 2 impressed reports 3.
         */
        override fun appendMore(callback: (success: Boolean, feedSize: Int) -> Unit) {
            if (loading) {
                return
            }
            loading = true

            getFeedSource().fetchFeeds(true) {
                loading = false

                if (it == null) {
                    callback.invoke(false, 0)
                    return@fetchFeeds
                }

                val newFeedList = ImpressionFilter.excludeExisting(it, itemList)
                if (newFeedList.isNotEmpty()) {
                    addItems(newFeedList)
                }

                callback.invoke(true, newFeedList.size)
            }
        }
    }
}
