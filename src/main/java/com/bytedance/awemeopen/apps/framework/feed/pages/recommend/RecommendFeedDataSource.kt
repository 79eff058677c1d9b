/*
 * Supplies the recommended feed to a paged list: a refresh first tries a preloaded list and
 * otherwise asks FeedLoader, while load-more always asks FeedLoader. A refresh targets the video
 * in enterAid or the room in liveRoomId, and both are cleared once a result arrives, so later
 * refreshes have no target. Each successful result goes two ways: every item is wrapped as an
 * AwemeState for the list callback, while filterAndDeliver passes only supported items to the
 * player manager. Network requests and initial-load timings are reported through AosEventReporter.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend

import android.content.Context
import android.os.SystemClock
import android.widget.Toast
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.AwemePreloadLoader
import com.bytedance.awemeopen.apps.framework.framework.datawithstate.ListState
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.ExtendedLoadCallback
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.PageLoadCallback
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.ResultCallback
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosFeedPullType
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.utils.ItemListProvider
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.common.feedrequest.FeedConfig
import com.bytedance.awemeopen.common.feedrequest.FeedLoader
import com.bytedance.awemeopen.domain.base.callback.ListLoadCallback
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.live.LivePreviewFacade

class RecommendFeedDataSource : FeedListViewModel() {

    override val pageName: String = "homepage_hot"

    override fun setRefreshCallback(callback: ExtendedLoadCallback<AwemeState>) {
        loadFeed(callback)
    }

    /**
     * Counts feed requests; trackPageView increments it before use, so the first report carries 1.
     */
    private var requestIndex: Int = 0

    private fun loadFeed(callback: ExtendedLoadCallback<AwemeState>) {
        // Copied to locals because clearFilterState nulls the fields once a result arrives.
        val enterAid = this.enterAid
        val enterLiveRoomId = this.liveRoomId
        // without a live room, try the preloaded list first and fall back to a network request
        if (enterLiveRoomId.isNullOrEmpty()) {
            val startTime = SystemClock.elapsedRealtime()
            AwemePreloadLoader.instance.fetchRecommendList(enterAid) {
                // An empty preloaded list falls back to the same network request used when a live
                // room is set.
                if (it.isEmpty()) {
                    this.requestFeed(callback, enterAid)
                } else {
                    if (state == ListState.State.INITIAL_LOAD) {
                        // Reported only on the first load; true marks the preload path, and the
                        // room id is always sent as an empty string here because this branch
                        // requires it to be null or empty.
                        AosEventReporter.instance.reportLiveEnter(true, enterAid ?: "", enterLiveRoomId ?: "", SystemClock.elapsedRealtime() - startTime, it.size)
                    }
                    this.clearFilterState()
                    this.deliverFeed(it, enterAid, callback)
                }
            }
        } else {
            this.requestFeed(callback, enterAid)
        }
    }

    private fun requestFeed(callback: ExtendedLoadCallback<AwemeState>, query: String?) {
        // Every network refresh and every load-more reports a page view first.
        trackPageView()
        val start = SystemClock.elapsedRealtime()
        val feedLoader = ServiceRegistry.instance.getService(FeedLoader::class.java)
        feedLoader.loadFeeds(
            this.getApplication() as Context,
            FeedConfig().also {
                // The live room id and the target video go out as the page token and the query,
                // and pageIndex carries the pull type for the current state.
                it.pageToken = this.liveRoomId
                it.query = query
                it.pageIndex = this.canLoadMore()
                it.feedTypes = ItemListProvider.instance.getFullItems()
            },
            object : ListLoadCallback<Aweme> {
                override fun onSuccess(data: List<Aweme>?) {
                    // A null result is treated as an empty list and is still delivered.
                    val data = data.orEmpty()
                    if (state == ListState.State.INITIAL_LOAD) {
                        // liveRoomId is read here, before clearFilterState runs on the next line,
                        // so the target room is still reported.
                        AosEventReporter.instance.reportLiveEnter(false, query ?: "", this@RecommendFeedDataSource.liveRoomId ?: "", SystemClock.elapsedRealtime() - start, data.size)
                    }
                    this@RecommendFeedDataSource.clearFilterState()
                    this@RecommendFeedDataSource.deliverFeed(data, query, callback)
                }

                override fun onError(error: Exception?) {
                    // A null error is replaced, so the callback always receives an exception.
                    callback.onError(error ?: Exception("feed request failed"))
                }
            })
    }

    private fun deliverFeed(
        it: List<Aweme>,
        query: String?,
        callback: ExtendedLoadCallback<AwemeState>,
    ) {
        // the requested video did not come back first, so tell the user it was filtered
        if (!query.isNullOrEmpty() && it.isNotEmpty() && query != it[0].awemeId) {
            // For example, query "A" with a first item "B" shows the toast, while an empty result
            // or a null or empty query shows nothing.
            Toast2.makeText(
                AppHolder.getApplication() as Context,
                R.string.aos_enter_video_aid_been_filtered_tip,
                Toast.LENGTH_SHORT
            ).show()
        }
        // The list callback gets a state for every item, unfiltered, created directly rather than
        // through the player manager.
        val list = ArrayList<AwemeState>(it.size)
        it.forEach {
            list.add(AwemeState(it))
        }
        // false marks these items as coming from a refresh rather than load-more.
        this.filterAndDeliver(it, false)
        callback.onSuccess(list, false, true)
    }

    /**
     * Only START_REFRESH maps to PULL_TO_REFRESH; INITIAL_LOAD and every other state send
     * INIT_LOADING.
     */
    private fun canLoadMore(): Int = when (this.state) {
        ListState.State.INITIAL_LOAD -> AosFeedPullType.INIT_LOADING.pullType
        ListState.State.START_REFRESH -> AosFeedPullType.PULL_TO_REFRESH.pullType
        else -> AosFeedPullType.INIT_LOADING.pullType
    }

    private fun clearFilterState() {
        this.enterAid = null
        this.liveRoomId = null
    }

    override fun setLoadMoreCallback(callback: PageLoadCallback<AwemeState>) {
        loadMoreFeed(callback)
    }

    override fun setLoadForwardCallback(callback: ResultCallback<AwemeState>) {
    }

    private fun loadMoreFeed(callback: PageLoadCallback<AwemeState>) {
        trackPageView()
        val feedLoader = ServiceRegistry.instance.getService(FeedLoader::class.java)
        feedLoader.loadMoreFeeds(
            this.getApplication() as Context,
            FeedConfig().also {
                // Load-more sends no query or page token, so it never targets a video or room.
                it.pageIndex = AosFeedPullType.LOAD_MORE.pullType
                it.feedTypes = ItemListProvider.instance.getFullItems()
            },
            object : ListLoadCallback<Aweme> {
                override fun onSuccess(data: List<Aweme>?) {
                    val data = data.orEmpty()
                    val list = ArrayList<AwemeState>(data.size)
                    data.forEach {
                        list.add(AwemeState(it))
                    }
                    // Passes true to mark the items as coming from load-more.
                    this@RecommendFeedDataSource.filterAndDeliver(data, true)
                    callback.onSuccess(list, true)
                }

                override fun onError(error: Exception?) {
                    callback.onError(error ?: Exception("feed request failed"))
                }
            })
    }

    private fun filterAndDeliver(
        data: List<Aweme>,
        isAutoLoadMore: Boolean,
    ) {
        // For example, if 10 items arrive and 2 have unsupported types, the player manager
        // receives 8 states while the list callback receives 10.
        val filtered = ArrayList<Aweme>()
        data.forEach {
            if (AwemeFilter.isSupportedType(it)) {
                filtered.add(it)
            }
        }
        val list = ArrayList<AwemeState>(filtered.size)
        filtered.forEach {
            list.add(this.playerManager.createState(it))
        }
        // pageName tags the update with this feed's page.
        this.playerManager.updateItems(list, isAutoLoadMore, pageName)
    }

    private fun trackPageView() {
        // Reports the page name, the incremented request count and whether live preview is
        // available.
        AosEventReporter.instance.reportEnterFromEvent(
            pageName,
            ++this.requestIndex,
            LivePreviewFacade.isLiveAvailable()
        )
    }
}
