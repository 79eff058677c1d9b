/*
 * Drives a feed channel screen by turning each Actions call from the view into a load on the
 * FeedPresenter data source. Each result list passes through the adapter's asynchronous
 * interceptors before the view is told to show feeds, progress or a notice. interceptAndAppend and
 * onInterceptDone form the shared path: the adapter hands back a filtered list and optional
 * display items, the caller's lambda updates the view, and the lists before and after interception
 * are then reported to FeedFilterMonitor on an IO thread. bindCallback must run before any load
 * result arrives, and monitorName must be set before the first report. Every method first asks
 * PatchProxy with its own id and returns early when that call reports support.
 */
package com.garnomex.biz.feed.main.channel

import com.garnomex.biz.feed.main.base.FeedPresenter
import com.garnomex.biz.feed.main.base.FeedView
import com.garnomex.biz.feed.main.base.LoadingState
import com.garnomex.biz.feed.main.base.NoticeType
import com.garnomex.biz.feed.main.intercept.FeedRankInterceptor
import com.garnomex.biz.feed.monitor.FeedFilterMonitor
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.feedcore.FeedAdapter
import com.garnomex.commonbiz.feedcore.constraint.FeedConstraintInterceptor
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.HotSearchItem
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedChannelPresenter(
    private val view: FeedView.Callback2,
    private val dataSource: FeedPresenter
) : FeedView.Actions {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Assigned only in bindCallback; interceptAndAppend reads it, so a load result arriving before
     * binding throws UninitializedPropertyAccessException.
     */
    private lateinit var feedAdapter: FeedAdapter
    /**
     * Read by cacheFeeds on an IO thread, so callers must set it before the first load completes
     * or that background call throws.
     */
    lateinit var monitorName: String

    override fun bindCallback(feedAdapter: FeedAdapter) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    feedAdapter
                ), this, changeQuickRedirect, false, 5547
            ).isSupported
        ) {
            return
        }
        this.feedAdapter = feedAdapter
        // Both interceptors are created when the presenter is constructed, so they already exist
        // when the adapter registers them here, constraint interceptor first and rank interceptor
        // second.
        feedAdapter.addInterceptor(feedStateInterceptor)
        feedAdapter.addInterceptor(channelInterceptor)
    }

    override fun refresh() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
                5551
            ).isSupported
        ) {
            return
        }
        // Uses seed 0 with the initial load; the cache flags passed to the view are true, false,
        // unlike the true, true used for cached data in loadInitial.
        dataSource.loadInitial { list ->
            interceptAndAppend(
                0,
                list
            ) { list1 ->
                view.showFeedsWithCache(
                    list1, true, false
                )
                // A non-empty list gives DONE and a non-null empty list gives EMPTY; a null list,
                // which also results when the intercepted result is not a list, falls through to
                // FAIL.
                if (!list1.isNullOrEmpty()) {
                    view.showProgress(ProgressState.DONE)
                } else if (list1?.isEmpty() == true) {
                    view.showProgress(ProgressState.EMPTY)
                } else {
                    view.showProgress(ProgressState.FAIL)
                }
            }
        }
    }

    override fun loadInitial() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
                5548
            ).isSupported
        ) {
            return
        }
        // Cached feeds are used only if isCacheValid passes; otherwise this is null and the method
        // falls back to a network refresh.
        val cachedFeeds = getCachedFeeds()
        if (cachedFeeds.isNullOrEmpty()) {
            refresh()
        } else {
            view.showFeedsWithCache(
                cachedFeeds, true, true
            )
            // Only the cache path calls onDataLoaded here, right after marking progress DONE.
            view.showProgress(ProgressState.DONE)
            view.onDataLoaded()
        }
    }

    private fun getCachedFeeds(): List<Feed>? {
        val patchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
            5545
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as List<Feed>?
        }
        // Returning null on an invalid cache makes loadInitial treat an expired or too-small cache
        // the same as an absent one.
        return if (isCacheValid()) {
            KV.withID("first_feed_cache")
                .getList(Feed::class.java, "cache_feeds") as List<Feed>?
        } else {
            null
        }
    }

    private fun isCacheValid(): Boolean {
        val patchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
            5544
        )
        if (patchProxyResult.isSupported) {
            return (patchProxyResult.result as Boolean)
        }
        // A missing or non-positive timestamp is treated as no cache at all.
        val lg = KV.withID("first_feed_cache").getLong("cache_time_stamp")
        // validDuration is multiplied by 1000 to compare with milliseconds, so 300 gives 300000
        // ms: a cache stamped 200 s ago passes, one stamped 400 s ago fails.
        val cacheTime =
            ExperimentFlags.getFirstFeedOptimization(false).validDuration * 1000
        if (lg <= 0 || System.currentTimeMillis() - lg > cacheTime) {
            return false
        }
        // new users need a different minimum number of cached feeds
        val i =
            if (NewUserStructureHolder.getNewUserStructure() == 1) ExperimentFlags.getFirstFeedOptimization(
                false
            ).validNumStaggered else ExperimentFlags.getFirstFeedOptimization(false).validNum
        // The stored count defaults to 0, so with a threshold of 10 a cache holding 8 feeds, or
        // one with no count saved, is rejected even when fresh.
        val count = KV.withID("first_feed_cache").getInt("cache_feed_count", 0)
        return count >= i
    }

    override fun loadMore() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
                5550
            ).isSupported
        ) {
            return
        }
        // Forwards straight to the data source's preload; no view state is changed and no
        // interception happens here.
        dataSource.preload()
    }

    override fun release() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
                5541
            ).isSupported
        ) {
            return
        }
        // Shows the loading indicator before requesting more, then appends with seed -1 and passes
        // isFromPreload through to the view.
        view.showLoading(LoadingState.ING)
        dataSource.loadMore { list, isFromPreload ->
            interceptAndAppend(
                -1,
                list
            ) { list1 ->
                view.showFeeds(
                    list1,
                    isFromPreload
                )
            }
        }
    }

    override fun getPosition() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
                5546
            ).isSupported
        ) {
            return
        }
        // Refreshes with isAuto false under seed 1, then chooses a single notice from the result.
        dataSource.refresh(false) { list ->
            interceptAndAppend(
                1,
                list
            ) { list1 ->
                view.showFeedsWithCache(
                    list1, false, false
                )
                val count = list1?.size ?: 0
                // Only entries whose tl_type is "item" count as new content; for 5 feeds of which
                // 3 are items the notice is NEW_CONTENT with 3.
                val newCount = list1?.count {
                    it.tl_type == "item"
                } ?: 0
                if (newCount > 0) {
                    view.showNotice(
                        NoticeType.NEW_CONTENT,
                        newCount
                    )
                } else if (count > 0) {
                    view.showNotice(NoticeType.REFRESHED)
                } else if (NetworkUtils.isNetworkAvailable(App.context())) {
                    view.showNotice(NoticeType.NOTHING_NEW)
                } else {
                    view.showNotice(NoticeType.NO_NETWORK)
                }
            }
        }
    }

    override fun setRefreshing(isAuto: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    (if (isAuto) 1 else 0).toByte()
                ), this, changeQuickRedirect, false,
                5533
            ).isSupported
        ) {
            return
        }
        dataSource.refresh(isAuto) { list ->
            interceptAndAppend(
                0,
                list
            ) { list ->
                view.showFeedsWithCache(
                    list, true, false
                )
                if (!list.isNullOrEmpty()) {
                    view.showNotice(NoticeType.REFRESHED)
                } else if (NetworkUtils.isNetworkAvailable(App.context())) {
                    view.showNotice(NoticeType.NOTHING_NEW)
                } else {
                    view.showNotice(NoticeType.NO_NETWORK)
                }
            }
        }
    }

    override fun preload() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
                5536
            ).isSupported
        ) {
            return
        }
        // Does nothing when the view has no data yet; otherwise shows the ING progress state and
        // refreshes in the background with isAuto false.
        if (!view.isDataEmpty) {
            view.showProgress(ProgressState.ING)
            dataSource.refresh(false) { list ->
                interceptAndAppend(
                    0,
                    list
                ) { list ->
                    // set by reload(): the next result is discarded
                    if (pending) {
                        // Clearing the flag means a single reload() drops exactly one result;
                        // later refreshes are shown normally.
                        pending = false
                        return@interceptAndAppend
                    }
                    view.showFeedsWithCache(
                        list, true, false
                    )
                    if (!list.isNullOrEmpty()) {
                        view.showProgress(ProgressState.DONE)
                    } else if (list?.isEmpty() == true) {
                        view.showProgress(ProgressState.EMPTY)
                    } else {
                        view.showProgress(ProgressState.FAIL)
                    }
                }
            }
        }
    }

    private fun interceptAndAppend(
        seed: Int,
        list: List<Feed>?,
        function1: (List<Feed>?) -> Unit
    ) {
        if (PatchProxy.proxy(
                arrayOf(
                    seed, list, function1
                ), this, changeQuickRedirect, false,
                5542
            ).isSupported
        ) {
            return
        }
        // The adapter runs its interceptors off the caller's path and calls back with the filtered
        // list and optional display items; seed is passed as given, 0, 1 or -1 depending on the
        // caller.
        feedAdapter.postInterceptAsync(
            seed,
            list
        ) { temp, dst ->
            onInterceptDone(
                function1,
                list,
                temp,
                dst
            )
        }
    }

    /**
     * Set by reload() and read and cleared only in preload's result callback, so other load paths
     * neither honor nor reset it.
     */
    private var pending = false

    private fun onInterceptDone(
        callback: (List<Feed>?) -> Unit,
        src: List<Feed>?,
        temp: List<*>?,
        dst: List<Any?>?
    ) {
        if (PatchProxy.proxy(
                arrayOf(
                    callback, this, src, temp, dst
                ), null, changeQuickRedirect, true, 5539
            ).isSupported
        ) {
            return
        }
        // Display items go to the view before the caller's lambda runs, so the lambda's feed and
        // progress updates come after showItems.
        if (dst != null) {
            view.showItems(dst)
        }
        // A safe cast: any non-list result becomes null, which the callers then treat as a failed
        // load.
        val filtered = temp as? List<Feed>
        callback.invoke(filtered)
        // Reporting is moved to an IO thread so it runs after the view updates; it compares the
        // source list before interception with the filtered one.
        BcyHandlers.runOnIoThread(Runnable {
            this.cacheFeeds(
                src,
                filtered
            )
        })
    }

    /**
     * Initialized at construction in declaration order, even though written after the methods, so
     * bindCallback always sees non-null instances.
     */
    private val feedStateInterceptor = FeedConstraintInterceptor()
    private val channelInterceptor = FeedRankInterceptor()

    private fun cacheFeeds(originFeeds: List<Feed>?, filterFeeds: List<Feed>?) {
        if (PatchProxy.proxy(
                arrayOf(
                    this, originFeeds, filterFeeds
                ), null, changeQuickRedirect, true, 5540
            ).isSupported
        ) {
            return
        }
        // Despite the method name, nothing is stored here; the original and filtered lists are
        // only reported under monitorName.
        FeedFilterMonitor.reportFilter(monitorName, originFeeds, filterFeeds)
    }

    override fun setOffset(offset: Int) {
        if (PatchProxy.proxy(
                arrayOf(
                    offset
                ), this, changeQuickRedirect, false,
                5537
            ).isSupported
        ) {
            return
        }
        // The offset is passed to the data source unchanged.
        dataSource.updatePosition(offset)
    }

    override val count: Int
        get() {
            val getCountResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
                5554
            )
            // The count exposed to the view is the data source's current position, not the number
            // of feeds held.
            return if (getCountResult.isSupported) getCountResult.result as Int else dataSource.getPosition()
        }

    override fun onResume() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
                5538
            ).isSupported
        ) {
            return
        }
        // Each resume triggers a hot-word load; the hotWords getter below reads whatever the data
        // source holds at that moment.
        dataSource.loadHotWords()
    }

    override val hotWords: List<HotSearchItem?>?
        get() {
            val patchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
                5552
            )
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as List<HotSearchItem?>?
            } else dataSource.getHotWords()
        }

    override fun pause() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
                5553
            ).isSupported
        ) {
            return
        }
        // Pausing releases the data source itself, not this presenter's adapter or interceptors.
        dataSource.release()
    }

    override fun reload() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false,
                5534
            ).isSupported
        ) {
            return
        }
        // The network is reset first and the flag is raised afterwards, so only the next preload
        // result to complete after this call is discarded.
        dataSource.resetNetwork()
        pending = true
    }
}
