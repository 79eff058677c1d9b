/*
 * Loads a user's published works page by page from the registered FeedRepository and wraps each
 * returned Aweme in an AwemeState for the recycler list. A refresh starts from cursor 0, while a
 * later load resumes from the cursor stored by the last accepted response. Both paths store the
 * returned cursor and hasMore before passing the page on. Every request is wrapped in
 * SecUidGuardCallback, which compares the secUid captured when the request was made with the
 * current one and silently drops results for a profile that has since changed. pageCount sets the
 * page size of the next request, and resetPageCount restores it to PAGE_SIZE.
 */
package com.bytedance.awemeopen.apps.framework.profile.works

import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.PageLoadCallback
import com.bytedance.awemeopen.apps.framework.utils.ItemListProvider
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.feed.FeedListCallback
import com.bytedance.awemeopen.common.service.feed.FeedPageState
import com.bytedance.awemeopen.common.service.feed.FeedRepository

class ProfileWorksDataSource : FeedListViewModel() {

    var isLive: Boolean = false

    var enterAid: String = ""

    /**
     * Also sent as the tag of every page request, and compared by SecUidGuardCallback;
     * updateSecUid stores null as an empty string.
     */
    var secUid: String = ""
        private set
    /**
     * Cursor from the last accepted response; only loadWorksFromCursor sends it, because a refresh
     * always sends 0.
     */
    var cursor: Long = 0
        private set
    /**
     * Set only from accepted responses; the fragment reads it to decide whether a helper request
     * can load another page.
     */
    var hasMore: Boolean = false
        private set

    /**
     * Page size for the next request only; the fragment raises or lowers it for one helper-driven
     * load and then calls resetPageCount.
     */
    var pageCount: Int = PAGE_SIZE

    fun resetPageCount() {
        pageCount = PAGE_SIZE
    }

    override fun getFeedTag(): String = "profile_works"

    fun updateSecUid(secUid: String?) {
        this.secUid = secUid ?: ""
    }

    /**
     * If isRefresh is true, loading restarts from cursor 0; otherwise it continues from the cursor
     * stored by the previous page.
     */
    override fun loadData(isRefresh: Boolean, callback: PageLoadCallback<AwemeState>) {
        if (isRefresh) {
            loadWorks(callback)
        } else {
            loadWorksFromCursor(callback)
        }
    }

    // Drops results that arrive after the profile's secUid has changed
    inner class SecUidGuardCallback(
        private val inputSecUid: String,
        private val callback: FeedListCallback?
    ) : FeedListCallback {

        override fun onSuccess(data: List<Aweme>, cursor: Long, hasMore: Boolean) {
            // The current secUid is read when the response arrives, not when the request is made.
            // If the profile switched in between, both success and error are discarded and the
            // wrapped callback never hears back.
            if (inputSecUid == this@ProfileWorksDataSource.secUid) {
                callback?.onSuccess(data, cursor, hasMore)
            }
        }

        override fun onError(e: Exception) {
            if (inputSecUid == this@ProfileWorksDataSource.secUid) {
                callback?.onError(e)
            }
        }
    }

    private fun loadWorksFromCursor(callback: PageLoadCallback<AwemeState>) {
        val feedRepository = ServiceRegistry.getService(FeedRepository::class.java)
        val pageState = FeedPageState().apply {
            tag = secUid
            pageSize = pageCount
            cursor = this@ProfileWorksDataSource.cursor
            items = ItemListProvider.basicItems
        }
        // Because the guard drops stale responses, cursor and hasMore are only overwritten with
        // results for the profile that is current.
        feedRepository.loadFeedPage(getApplication(),
            pageState,
            SecUidGuardCallback(secUid, object : FeedListCallback {
                override fun onSuccess(data: List<Aweme>, cursor: Long, hasMore: Boolean) {
                    val itemList: List<AwemeState> = data.map { AwemeState(it) }
                    this@ProfileWorksDataSource.cursor = cursor
                    this@ProfileWorksDataSource.hasMore = hasMore
                    callback.onSuccess(itemList, hasMore)
                }

                override fun onError(e: Exception) {
                    callback.onError(e)
                }
            }))
    }

    private fun loadWorks(callback: PageLoadCallback<AwemeState>) {
        val feedRepository = ServiceRegistry.getService(FeedRepository::class.java)
        val pageState = FeedPageState().apply {
            tag = secUid
            pageSize = pageCount
            // A refresh ignores the stored cursor; the cursor in its response then replaces it, so
            // the next loadWorksFromCursor continues after this first page.
            cursor = 0L
            items = ItemListProvider.basicItems
        }
        feedRepository.loadFeedPage(getApplication(),
            pageState,
            SecUidGuardCallback(secUid, object : FeedListCallback {
                override fun onSuccess(data: List<Aweme>, cursor: Long, hasMore: Boolean) {
                    val itemList: List<AwemeState> =
                        data.map { AwemeState(it) }
                    this@ProfileWorksDataSource.cursor = cursor
                    this@ProfileWorksDataSource.hasMore = hasMore
                    callback.onSuccess(itemList, hasMore)
                }

                override fun onError(e: Exception) {
                    callback.onError(e)
                }
            }))
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
