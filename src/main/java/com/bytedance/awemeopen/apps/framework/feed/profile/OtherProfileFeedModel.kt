/*
 * Supplies the paged video list for the profile feed. On refresh it returns the items restored
 * from ProfileFeedState if there are any, and otherwise fetches the first page. On load-more it
 * fetches from the saved cursor. restoreFromState has to run before the first refresh, because it
 * is the only thing that fills items, secUid and tab, and with no tab every request fails. Each
 * successful network page updates cursor and hasMore, which the next load-more reads. The tab
 * picks the repository call: posts use loadFeedPage and likes use refreshFeedPage.
 */
package com.bytedance.awemeopen.apps.framework.feed.profile

import android.content.Context
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.ExtendedLoadCallback
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.PageLoadCallback
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.ResultCallback
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.utils.ItemListProvider
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.feed.FeedListCallback
import com.bytedance.awemeopen.common.service.feed.FeedPageState
import com.bytedance.awemeopen.common.service.feed.FeedRepository

/**
 * 个人主页视频流Model
 * 负责数据拉取、缓存和返回
 */
class OtherProfileFeedModel : FeedListViewModel() {
    /**
     * These paging values are copied in by restoreFromState and advanced after each successful
     * fetch; a cursor of 0 requests the first page.
     */
    private var pageSize = 20
    private var cursor = 0L
    private var hasMore = false
    private var secUid = ""
    private var tab: ProfileFeedState.ProfileTab? = null
    /**
     * Only restoreFromState fills this list; pages fetched later go straight to the callbacks.
     */
    private val items = mutableListOf<AwemeState>()
    private var currentItem: AwemeState? = null
    /**
     * Index restored from ProfileFeedState, which the fragment uses as the pager's starting
     * position.
     */
    var selectedIndex2 = 0
        private set

    /** The item the profile feed shows now (the play report's profile aweme). */
    val awemeState: AwemeState? get() = currentItem
    /**
     * Looked up once, when the model is created.
     */
    private val repository = ServiceRegistry.getService(FeedRepository::class.java)

    /**
     * Returns secUid, which the fragment sends in its selected-index event.
     */
    fun canLoadForward() = secUid

    fun canLoadMore() = currentItem

    fun getTab() = tab

    /**
     * Runs only while items is empty, so calling it again once data exists changes nothing.
     * Example: 5 cached items with selectedIndex 2 set currentItem to the third item, while
     * selectedIndex 7 leaves currentItem as it was.
     */
    fun restoreFromState() {
        if (items.size == 0) {
            pageSize = ProfileFeedState.pageSize
            cursor = ProfileFeedState.cursor
            hasMore = ProfileFeedState.hasMore
            secUid = ProfileFeedState.secUid
            tab = ProfileFeedState.profileModel
            items.clear()
            items.addAll(ProfileFeedState.cachedItems)
            selectedIndex2 = ProfileFeedState.selectedIndex

            // 更新当前item
            if (items.size > 0 && selectedIndex2 >= 0 && selectedIndex2 < items.size) {
                currentItem = items[selectedIndex2]
            }

            // 恢复完后清除Model的状态
            ProfileFeedState.clearState()
        }
    }

    override val pageName = "others_homepage"

    override fun setRefreshCallback(callback: ExtendedLoadCallback<AwemeState>) {
        loadFromCacheOrNetwork(callback)
    }

    override fun setLoadMoreCallback(callback: PageLoadCallback<AwemeState>) {
        loadMoreFromNetwork(callback)
    }

    override fun setLoadForwardCallback(callback: ResultCallback<AwemeState>) {
    }

    /**
     * With restored items, this hands back a new list copy of them plus the saved hasMore, with no
     * request; otherwise it requests cursor 0.
     */
    private fun loadFromCacheOrNetwork(callback: ExtendedLoadCallback<AwemeState>) {
        if (items.size > 0) {
            callback.onSuccess(items.map { it }, false, hasMore)
        } else {
            requestProfileFeed(getApplication(), secUid, pageSize, 0, object : FeedListCallback {
                override fun onSuccess(items: List<Aweme>, cursor: Long, hasMore: Boolean) {
                    val list = items.map { AwemeState(it) }
                    this@OtherProfileFeedModel.cursor = cursor
                    this@OtherProfileFeedModel.hasMore = hasMore
                    callback.onSuccess(list, false, hasMore)
                }

                override fun onError(e: Exception) {
                    callback.onError(e)
                }
            })
        }
    }

    private fun loadMoreFromNetwork(callback: PageLoadCallback<AwemeState>) {
        // Reads the cursor from the last successful page, so two calls made before either returns
        // ask for the same cursor; a failure leaves cursor and hasMore unchanged.
        requestProfileFeed(getApplication(), secUid, pageSize, cursor, object : FeedListCallback {
            override fun onSuccess(items: List<Aweme>, cursor: Long, hasMore: Boolean) {
                val list = items.map { AwemeState(it) }
                this@OtherProfileFeedModel.cursor = cursor
                this@OtherProfileFeedModel.hasMore = hasMore
                callback.onSuccess(list, hasMore)
            }

            override fun onError(e: Exception) {
                callback.onError(e)
            }
        })
    }

    private fun requestProfileFeed(
        context: Context,
        secUid: String,
        pageSize: Int,
        cursor: Long,
        callback: FeedListCallback
    ) {
        // Both branches send the same page state, with secUid as its tag; when tab is null the
        // callback gets an IllegalStateException at once, before any request.
        if (tab == ProfileFeedState.ProfileTab.ProfileTabPosts) {
            repository.loadFeedPage(
                context,
                FeedPageState().apply {
                    tag = secUid
                    this.pageSize = pageSize
                    this.cursor = cursor
                    items = ItemListProvider.basicItems
                },
                callback
            )
        } else if (tab == ProfileFeedState.ProfileTab.ProfileTabLikes){
            repository.refreshFeedPage(
                context,
                FeedPageState().apply {
                    tag = secUid
                    this.pageSize = pageSize
                    this.cursor = cursor
                    items = ItemListProvider.basicItems
                },
                callback
            )
        } else {
            callback.onError(IllegalStateException("No profile tab to load"))
        }
    }
}
