/*
 * Fetches a collection's works page by page for a FeedFetcher consumer. fetchFeeds sends the
 * cursor, sort order, page size, scene and collection id to the collection API. On success it
 * advances the cursor, puts a pending header first once, and flags feeds found in the read
 * history. It then wraps each feed according to the shared layout mode and hands the list to the
 * callback. Most methods first ask PatchProxy and return early when it reports support.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model

import android.text.TextUtils
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mineinfo.history.LoadHistoryTask
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.feedcore.adapter.feed.FeedFetcher
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.collection.CollectionDetail
import com.garnomex.commonbiz.model.collection.CollectionDetailList
import com.garnomex.lib.base.App
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CollectionWorksModel : FeedFetcher {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * 默认模式
         */
        const val MODE_DEFAULT = 0

        /**
         * 线性模式
         */
        const val LAYOUT_LINEAR = 1

        /**
         * 网格模式
         */
        const val LAYOUT_GRID = 2

        const val PAGE_SIZE = 30

        /**
         * 默认排序
         */
        const val SORT_DEFAULT = 0

        /**
         * 交替排序
         */
        const val SORT_ALTERNATE = 1

        /**
         * Kept in the companion object, so one value is shared by every instance; any value but 1
         * or 2 leaves feeds unwrapped.
         */
        var layoutMode: Int = MODE_DEFAULT
            get() {
                val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1388)
                if (patchProxyResult.isSupported) {
                    return patchProxyResult.result as Int
                }
                return field
            }
            set(mode) {
                if (PatchProxy.proxy(arrayOf<Any?>(mode), this, changeQuickRedirect, false, 1389).isSupported) {
                    return
                }
                field = mode
            }
    }

    /**
     * Paging cursor: "0" on refresh, otherwise the since of the last item of the previous
     * successful page.
     */
    private var since: String = "0"

    private var collectionId: String? = null

    var sortOrder: Int = SORT_DEFAULT

    /**
     * Shown once: the next successful page puts it first, then it is cleared so later pages skip
     * it.
     */
    private var headerCollection: CollectionDetail? = null

    var requestScene: String? = null

    /**
     * History for markReadFeeds, filled by loadHistoryFeeds and addReadFeed and never cleared
     * here.
     */
    private val historyFeeds = ArrayList<Feed>()

    fun setHeaderCollection(detail: CollectionDetail?) {
        this.headerCollection = detail
    }

    /**
     * 0 becomes 1 and anything else becomes 0; nothing is refetched, the next fetchFeeds sends the
     * new value.
     */
    fun toggleSortOrder(): Int {
        sortOrder = if (sortOrder == SORT_DEFAULT) SORT_ALTERNATE else SORT_DEFAULT
        return sortOrder
    }

    fun loadHistoryFeeds() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1397).isSupported) {
            return
        }
        // The list arrives in the callback; until then, unless addReadFeed ran, markReadFeeds sees
        // no history and marks nothing.
        LoadHistoryTask(App.context()) { list ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, list), null, changeQuickRedirect, true, 1398).isSupported) {
                return@LoadHistoryTask
            }
            historyFeeds.addAll(list)
        }.execute()
    }

    fun addReadFeed(item: Feed) {
        if (PatchProxy.proxy(arrayOf<Any?>(item), this, changeQuickRedirect, false, 1400).isSupported) {
            return
        }
        historyFeeds.add(item)
    }

    fun setCollectionId(id: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(id), this, changeQuickRedirect, false, 1399).isSupported) {
            return
        }
        this.collectionId = id
    }

    private fun buildFeedItems(list: List<Feed>): List<Feed> {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(list), this, changeQuickRedirect, false, 1392)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as List<Feed>
        }
        // The mapping keeps the count and order of feeds; only the item types change.
        return when (layoutMode) {
            LAYOUT_LINEAR -> list.map { feed -> toLinearItem(feed) }
            LAYOUT_GRID -> list.map { feed -> toGridItem(feed) }
            else -> list
        }
    }

    private fun toLinearItem(feed: Feed): Feed {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(feed), this, changeQuickRedirect, false, 1393)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Feed
        }
        // Invisible when visibleStatus is 0 and the item uid is not the session's; with no
        // item_detail the status is null, so the type switch decides.
        if (feed.item_detail?.visibleStatus == 0 && feed.item_detail?.uid != SessionManager.getInstance().userSession.uid) {
            return LinearInvisible(feed)
        }
        // Null, "note" and unknown types all fall to LinearNote.
        return when (feed.item_detail?.type) {
            "article" -> LinearArticle(feed)
            "ganswer" -> LinearAnswer(feed)
            "video" -> LinearVideo(feed)
            else -> LinearNote(feed)
        }
    }

    private fun toGridItem(feed: Feed): Feed {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(feed), this, changeQuickRedirect, false, 1395)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Feed
        }
        if (feed.item_detail?.visibleStatus == 0 && feed.item_detail?.uid != SessionManager.getInstance().userSession.uid) {
            return GridInvisible(feed)
        }
        // Unlike the linear mapping, "ganswer" and any null or unknown type land on GridAnswer.
        return when (feed.item_detail?.type) {
            "note" -> GridNote(feed)
            "article" -> GridArticle(feed)
            "video" -> GridVideo(feed)
            else -> GridAnswer(feed)
        }
    }

    /**
     * isLoadMore false restarts at the first page. The callback gets the built list on success and
     * null on error, so a failure differs from an empty page.
     */
    override fun fetchFeeds(isLoadMore: Boolean, callback: (List<Feed>?) -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (isLoadMore) 1 else 0).toByte(), callback), this, changeQuickRedirect, false, 1402).isSupported) {
            return
        }
        if (!isLoadMore) {
            since = "0"
        }
        val collectionApi = BCYCaller.getService(CollectionApi::class.java)
        val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId)
                .addParams("since", since)
                .addParams("limit", PAGE_SIZE)
                .addParams("sort", sortOrder)
                .addParams("request_scene", requestScene)
        val call = collectionApi.getCollectionWorks(request)
        BCYCaller.call(call, object : BCYDataCallback<CollectionDetailList>() {

            override fun onDataResult(data: CollectionDetailList) {
                if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 1390).isSupported) {
                    return
                }
                // E.g. a last item with since "120" makes the next load-more send 120; an empty
                // page or a null since sends "0", as a refresh does.
                since = data.items.lastOrNull()?.since ?: "0"
                val items = ArrayList<Feed>()
                if (headerCollection != null) {
                    items.add(0, headerCollection!!)
                    headerCollection = null
                }
                // Runs before wrapping so isRead is set on each original feed by the time
                // buildFeedItems sees it.
                markReadFeeds(data.items)
                items.addAll(buildFeedItems(data.items))
                callback.invoke(items)
            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 1391).isSupported) {
                    return
                }
                super.onDataError(error)
                callback.invoke(null)
            }
        })
    }

    private fun markReadFeeds(list: List<Feed?>) {
        if (PatchProxy.proxy(arrayOf<Any?>(list), this, changeQuickRedirect, false, 1401).isSupported) {
            return
        }
        // With no history, existing isRead flags stay as they are instead of being reset.
        if (historyFeeds.isEmpty()) {
            return
        }
        list.forEach { feed ->
            val readFeed = historyFeeds.find {
                // Matching is by item_id. Feeds without an id never match a history entry.
                feed?.item_detail?.item_id != null && TextUtils.equals(feed?.item_detail?.item_id, it.item_detail?.item_id)
            }
            // Set both ways: with history holding item_id "a", a feed with id "a" becomes read,
            // one with "b" or no id unread; each feed scans the whole history.
            feed?.isRead = readFeed != null
        }
    }

}
