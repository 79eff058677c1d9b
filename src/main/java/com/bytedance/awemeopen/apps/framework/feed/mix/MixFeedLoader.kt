/*
 * Loads the episodes of one mix as a paged feed. A refresh first shows a handed-over single item,
 * then fetches the mix detail and a window of up to fifteen episodes around currentEpisode; later
 * calls page onward from cursor, or backward from startIndex, 20 items at a time. The refresh
 * stores the mix, updatedEpisode, startIndex and cursor, and load-more and load-forward refuse to
 * run until all four are set. A caller puts the item in pendingFeed, and consumePendingFeed must
 * run before the refresh for that item to be shown.
 */
package com.bytedance.awemeopen.apps.framework.feed.mix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.framework.datawithstate.ListState
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.ExtendedLoadCallback
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.PageLoadCallback
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.ResultCallback
import com.bytedance.awemeopen.apps.framework.framework.viewpager.FeedListViewModel
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.mix.MixStruct
import com.bytedance.awemeopen.common.service.mix.MixService
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.task.AoPool
import kotlin.math.max
import kotlin.math.min

class MixFeedLoader : FeedListViewModel() {

    /**
     * Starts true and is set false on each success or failure path of the refresh, so observers of
     * loadingData see it drop once the first load ends.
     */
    val canLoadMore = MutableLiveData(true)
    /**
     * Null until a refresh's page fetch succeeds; it then holds the mix and is one of the four
     * values that gate paging.
     */
    val canLoadForward = MutableLiveData<MixStruct?>(null)

    private val feedService = ServiceRegistry.getService(MixService::class.java)

    var mixId: String = ""
    /**
     * Episode offset of the first loaded item; -1 means no window has loaded yet, and load-forward
     * moves it down toward 0.
     */
    var startIndex: Int = -1
    /**
     * Offset returned by the last onward page; the next load-more fetch starts here.
     */
    var cursor: Int = -1
    /**
     * Episode the window centres on; a refresh that shows cachedFeed reports earlier items when
     * this is above 0.
     */
    var currentEpisode: Int = 0
    var updatedEpisode: Int = -1
    var cachedFeed: Aweme? = null
    var cachedFeedId: String? = null

    /**
     * Becomes true after the first window loads, which turns on preloading through
     * isPreloadEnabled.
     */
    private var initialized = false

    /**
     * Moves the shared pendingFeed into this loader and clears it, so each handed-over item is
     * taken by one loader only.
     */
    fun consumePendingFeed() {
        cachedFeed = pendingFeed
        cachedFeedId = pendingFeed?.awemeId
        pendingFeed = null
    }

    // The mix feed's forms: taking the start item, its id, the mix (set once the episodes' window
    // loads), the first load's in-flight flag and the list.
    fun initState() = consumePendingFeed()

    fun targetAwemeId() = cachedFeedId

    fun mixStructData() = canLoadForward

    fun loadingData() = canLoadMore

    /** The list as the episode sheet holds it (a read-only list: the same state). */
    @Suppress("UNCHECKED_CAST")
    fun listState() = dataList as LiveData<ListState<List<AwemeState>>>

    override val isPreloadEnabled get() = initialized

    override val pageName: String = "compilation_play"

    override fun setRefreshCallback(callback: ExtendedLoadCallback<AwemeState>) {
        // The handed-over item is shown alone at once, with hasMore true, and is cleared so the
        // next refresh takes the network path.
        cachedFeed?.let {
            callback.onSuccess(listOf(AwemeState(it)), currentEpisode > 0, true)
            cachedFeed = null
            // After 10 ms, if any window value is still unset, a new refresh is started to fetch
            // the real episodes.
            AoPool.executeLambdaDelayed({
                if (canLoadForward.value == null
                    || updatedEpisode == -1
                    || startIndex == -1
                    || cursor == -1
                ) {
                    startRefresh()
                }
            }, 10)
            return
        }
        // When all four window values are already set, this refresh reports an error instead of
        // fetching again.
        if (canLoadForward.value != null
            && updatedEpisode != -1
            && startIndex != -1
            && cursor != -1
        ) {
            callback.onError(RuntimeException("data not ready"))
            return
        }
        feedService.fetchMixDetail(AppHolder.getApplication(), mixId) {
            onSuccess { mixDetail ->
                mixDetail.data?.mixInfo.apply {
                    if (this == null) {
                        canLoadMore.value = false
                        callback.onError(RuntimeException("mixDetail is null"))
                    } else {
                        // Seven episodes on each side, clamped to episode 0 and the last updated
                        // one; e.g. currentEpisode 10 with updatedToEpisode 12 gives start 3, end
                        // 11 and a count of 9.
                        val startIndex = max((currentEpisode - 7), 0)
                        // Without stats, startIndex + 1 limits endIndex to startIndex, so only one
                        // episode is loaded.
                        val updatedToEpisode = statis?.updatedToEpisode ?: (startIndex + 1)
                        val endIndex = min((currentEpisode + 7), updatedToEpisode - 1)
                        feedService.fetchMixPage(
                            AppHolder.getApplication(),
                            this@MixFeedLoader.mixId,
                            startIndex,
                            endIndex - startIndex + 1
                        ) {
                            onSuccess {
                                val awemeList = it.page
                                if (awemeList == null) {
                                    canLoadMore.value = false
                                    callback.onError(RuntimeException("MixAwemeList is null"))
                                } else {
                                    // All four window values are set together here, so the paging
                                    // guards pass only after this success.
                                    canLoadForward.value = this@apply
                                    this@MixFeedLoader.updatedEpisode = updatedToEpisode
                                    this@MixFeedLoader.startIndex = startIndex
                                    this@MixFeedLoader.cursor = awemeList.cursor
                                    val dataList = awemeList.awemeList
                                        ?.map {
                                            AwemeState(it)
                                        }
                                        ?: emptyList()
                                    canLoadMore.value = false
                                    // Earlier items exist when the window starts past episode 0;
                                    // later ones follow the server's hasMore.
                                    callback.onSuccess(
                                        dataList,
                                        this@MixFeedLoader.startIndex > 0,
                                        awemeList.hasMore
                                    )
                                    initialized = true
                                }
                            }
                            onFailure {
                                canLoadMore.value = false
                                callback.onError(RuntimeException())
                            }
                        }
                    }
                }
            }
            onFailure {
                canLoadMore.value = false
                callback.onError(RuntimeException())
            }
        }
    }

    override fun setLoadMoreCallback(callback: PageLoadCallback<AwemeState>) {
        if (canLoadForward.value == null
            || updatedEpisode == -1
            || startIndex == -1
            || cursor == -1
        ) {
            callback.onError(RuntimeException("data not ready"))
            return
        }
        // Fetches the next 20 items from cursor and advances cursor from the reply.
        feedService.fetchMixPage(AppHolder.getApplication(), mixId, cursor, 20) {
            onSuccess {
                val awemeList = it.page
                if (awemeList == null) {
                    callback.onError(RuntimeException("data is null"))
                } else {
                    cursor = awemeList.cursor
                    val dataList =
                        awemeList.awemeList?.map {
                            AwemeState(it)
                        }
                            ?: emptyList()
                    callback.onSuccess(dataList, awemeList.hasMore)
                }
            }
            onFailure { callback.onError(RuntimeException()) }
        }
    }

    override fun setLoadForwardCallback(callback: ResultCallback<AwemeState>) {
        if (canLoadForward.value == null
            || updatedEpisode == -1
            || startIndex == -1
            || cursor == -1
        ) {
            callback.onError(RuntimeException("data not ready"))
            return
        }
        val loadSize = 20
        // A negative offset is clamped to 0: startIndex 30 fetches 10..29, but startIndex 5
        // fetches 0..19, which includes items 5..19 already shown.
        val loadOffset = startIndex - loadSize
        feedService.fetchMixPage(
            AppHolder.getApplication(),
            mixId,
            max(loadOffset, 0),
            loadSize
        ) {
            onSuccess {
                val awemeList = it.page
                if (awemeList == null) {
                    callback.onError(RuntimeException("data is null"))
                } else {
                    startIndex = max(loadOffset, 0)
                    val dataList =
                        awemeList.awemeList?.map {
                            AwemeState(it)
                        }
                            ?: emptyList()
                    // Forward loading stops once startIndex reaches 0.
                    callback.onSuccess(dataList, startIndex > 0)
                }
            }
            onFailure { callback.onError(RuntimeException()) }
        }
    }

    // Renumbers the new items and reuses the old state objects for awemes that are already present.
    override fun reindexForwardData(
        data: List<AwemeState>,
        oldData: List<AwemeState>,
        prevIndex: Int
    ): MutableList<AwemeState> {
        // Each new item first gets its position in the new list as its index.
        val newData = data.mapIndexed { index, state ->
            state.index = index
            state
        }.toMutableList()
        if (newData.isEmpty()) return newData
        if (oldData.isEmpty()) return newData
        // Keyed by awemeId, null ids included; a later old item with the same id replaces an
        // earlier one.
        val oldDataMap = mutableMapOf<String?, AwemeState>()
        oldData.forEach {
            oldDataMap[it.aweme.awemeId] = it
        }
        newData.forEachIndexed { index, state ->
            val awemeState = oldDataMap.remove(state.aweme.awemeId)
            if (awemeState != null) {
                awemeState.index = index
                newData[index] = awemeState
            }
        }
        return newData
    }

    companion object {

        /**
         * Shared by all loaders; it holds an item until the next consumePendingFeed takes it.
         */
        var pendingFeed: Aweme? = null
    }
}
