/*
 * Loads a user's liked awemes page by page for the likes list. loadData routes to a first-page
 * load at cursor 0 or a next-page load at the stored cursor. Both call
 * FeedRepository.refreshFeedPage with the current secUid as tag and pages of 20 items. A
 * successful response has each Aweme wrapped in an AwemeState, stores nextCursor and hasMore, then
 * passes the list on. Every response first goes through SecUidCheckedCallback, which discards it
 * if setSecUid has changed the id since the request was made.
 */
package com.bytedance.awemeopen.apps.framework.profile.likes

import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.PageLoadCallback
import com.bytedance.awemeopen.apps.framework.utils.ItemListProvider
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.feed.FeedListCallback
import com.bytedance.awemeopen.common.service.feed.FeedPageState
import com.bytedance.awemeopen.common.service.feed.FeedRepository

class LikedAwemeListModel : FeedListViewModel() {
    /**
     * A null passed to setSecUid is stored as this same default.
     */
    private var secUid: String = ""
    /**
     * Updated only by a successful response that passes the secUid check. After a failed page the
     * cursor is unchanged, so the next call asks for the same position again.
     */
    private var cursor: Long = 0
    private var hasMore: Boolean = false

    companion object {
        const val PAGE_SIZE = 20
    }

    fun setSecUid(secUid: String?) {
        this.secUid = secUid ?: ""
    }

    fun getSecUid(): String = secUid

    fun getCursor(): Long = cursor

    fun getHasMore(): Boolean = hasMore

    override fun loadData(isFirstPage: Boolean, callback: PageLoadCallback<AwemeState>) {
        if (isFirstPage) {
            loadFirstPage(callback)
        } else {
            loadNextPage(callback)
        }
    }

    override fun getFeedTag(): String {
        return "profile_likes"
    }

    private fun loadFirstPage(callback: PageLoadCallback<AwemeState>) {
        ServiceRegistry.instance
            .getService(FeedRepository::class.java)
            .refreshFeedPage(getApplication(),
                FeedPageState().apply {
                    // The tag carries the secUid captured when the request is built.
                    tag = secUid
                    pageSize = PAGE_SIZE
                    cursor = 0 // 第一页游标置0
                    items = ItemListProvider.instance.basicItems
                },
                SecUidCheckedCallback(secUid,
                    object : FeedListCallback {
                        override fun onSuccess(data: List<Aweme>, nextCursor: Long, hasMore: Boolean) {
                            val list = data.map { AwemeState(it) }
                            // Example: the first page returns nextCursor 20 and hasMore true, so
                            // the next loadNextPage sends cursor 20.
                            this@LikedAwemeListModel.cursor = nextCursor
                            this@LikedAwemeListModel.hasMore = hasMore
                            callback.onSuccess(list, hasMore)
                        }

                        override fun onError(e: Exception) {
                            callback.onError(e)
                        }
                    }
                ))
    }

    private fun loadNextPage(callback: PageLoadCallback<AwemeState>) {
        ServiceRegistry.instance
            .getService(FeedRepository::class.java)
            .refreshFeedPage(getApplication(),
                FeedPageState().apply {
                    tag = secUid
                    pageSize = PAGE_SIZE
                    // The qualified this is needed because, inside apply, a bare cursor would be
                    // the FeedPageState's own field.
                    cursor = this@LikedAwemeListModel.cursor
                    items = ItemListProvider.instance.basicItems
                },
                SecUidCheckedCallback(secUid,
                    object : FeedListCallback {
                        override fun onSuccess(data: List<Aweme>, nextCursor: Long, hasMore: Boolean) {
                            val list = data.map { AwemeState(it) }
                            this@LikedAwemeListModel.cursor = nextCursor
                            this@LikedAwemeListModel.hasMore = hasMore
                            callback.onSuccess(list, hasMore)
                        }

                        override fun onError(e: Exception) {
                            callback.onError(e)
                        }
                    }
                ))
    }

    // Drops results that arrive after the sec uid has changed
    inner class SecUidCheckedCallback(private val inputSecUid: String, private val delegate: FeedListCallback?) :
        FeedListCallback {
        override fun onSuccess(data: List<Aweme>, nextCursor: Long, hasMore: Boolean) {
            // Example: a request is made for A, then setSecUid(B) is called before the reply. The
            // reply is dropped, cursor and hasMore stay as they were, and the page callback is
            // never called.
            if (inputSecUid == secUid) {
                delegate?.onSuccess(data, nextCursor, hasMore)
            }
        }

        override fun onError(e: Exception) {
            if (inputSecUid == secUid) {
                delegate?.onError(e)
            }
        }
    }
}
