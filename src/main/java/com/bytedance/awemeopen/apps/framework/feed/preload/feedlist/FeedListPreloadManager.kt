/*
 * Runs a single background fetch of feed items into one shared FeedListCache and hands the cached
 * items out once. preloadFeedList returns early when preloading is disabled, when the cache is not
 * yet expired, or when a fetch is already running; otherwise it sets the requesting flag and asks
 * FeedLoader for a load-more page. FeedListFetchCallback clears the flag on either outcome and
 * stores results only on success. While preloading is enabled, consumeCacheData empties the cache
 * on every call and returns the items only if they are still usable.
 */
package com.bytedance.awemeopen.apps.framework.feed.preload.feedlist

import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.framework.viewpager.AosFeedPullType
import com.bytedance.awemeopen.apps.framework.utils.ItemListProvider
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.feedrequest.FeedConfig
import com.bytedance.awemeopen.common.feedrequest.FeedLoader
import com.bytedance.awemeopen.domain.base.callback.ListLoadCallback
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.npth.ErrorPriority
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter

/**
 * 管理feedList的预加载
 * 1:进入宿主，宿主可以调用接口来预加载一次aos feedList,拿取出来的数据进行缓存
 */
internal object FeedListPreloadManager {

    private const val TAG = "AosFeedListPreloadManager"

    /**
     * One cache is shared by the preload path and the consume path; because this is an object, it
     * is process-wide.
     */
    private val feedListCache = FeedListCache()

    /**
     * The flag is set before the loader call and cleared by the callback or the catch block. While
     * it is true, further preload calls return without fetching.
     */
    @Volatile
    private var requesting = false

    fun preloadFeedList(preloadReason: AosPreloadFeedListReason) {
        try {
            //aos预加载功能disable
            if (!AosExtConfig.getPreloadConfig().isEnablePreload()) {
                AppLogger.logInfo(
                    TAG,
                    "preloadFeedListData not enable preload feed list,return! preloadReason:${preloadReason.reason}"
                )
                return
            }
            //feedList缓存数据在可用范围内，不需要刷新
            if (!feedListCache.isExpired()) {
                AppLogger.logInfo(
                    TAG,
                    "preloadFeedListData feedList cache can use,not need re refresh,return! preloadReason:${preloadReason.reason}"
                )
                return
            }
            if (requesting) {
                AppLogger.logInfo(
                    TAG,
                    "preloadFeedListData feedList is requesting...,return! preloadReason:${preloadReason.reason}"
                )
                return
            }
            requesting = true
            AppLogger.logInfo(
                TAG,
                "preloadFeedListData start fetch feedList data, preloadReason:${preloadReason.reason}"
            )

            //拉去aos更多feed数据
            val loader = ServiceRegistry.getService(FeedLoader::class.java)
            loader.loadMoreFeeds(
                AppHolder.getApplication(),
                FeedConfig().apply {
                    pageIndex = AosFeedPullType.LOAD_MORE.pullType
                    feedTypes = ItemListProvider.getFullItems()
                },
                FeedListFetchCallback(preloadReason)
            )
        } catch (e: Exception) {
            // The flag is cleared here so that a failure before or inside loadMoreFeeds does not
            // leave preloading blocked. In debug or local-test builds the exception is then
            // rethrown instead of being reported.
            requesting = false
            if (AppEnv.isDebugOrLocalTest()) {
                throw e
            }
            ExceptionReporter.reportError(
                ErrorPriority.p1,
                TAG,
                "",
                "preloadFeedListData exception, preloadReason:${preloadReason.reason}",
                e
            )
        }
    }

    /**
     * Returns a new empty list when preloading is disabled or when the cache is not usable.
     */
    fun consumeCacheData(consumeReason: AosConsumeCacheFeedListReason): List<Aweme> {
        //aos预加载功能disable
        if (!AosExtConfig.getPreloadConfig().isEnablePreload()) {
            AppLogger.logInfo(
                TAG,
                "consumeCacheData not enable preload feed list!return consumeReason:${consumeReason.reason}"
            )
            return mutableListOf()
        }
        //当前缓存数据可用，直接消费缓存数据
        if (feedListCache.isUsable()) {
            AppLogger.logInfo(
                TAG,
                "consumeCacheData feedList cache can use,use it! consumeReason:${consumeReason.reason}"
            )
            return feedListCache.takeFeeds()
        }
        // Stale items are still taken and dropped. This empties the cache, so the next preload
        // sees it as expired and fetches again.
        feedListCache.takeFeeds()
        AppLogger.logInfo(
            TAG,
            "consumeCacheData feedList not can use,return empty list\u3002consumeReason:${consumeReason.reason}"
        )
        return mutableListOf()
    }

    //预加载feedList数据回调，存放到缓存
    class FeedListFetchCallback(private val preloadReason: AosPreloadFeedListReason) :
        ListLoadCallback<Aweme> {

        override fun onError(e: java.lang.Exception?) {
            // On failure the cache is left unchanged and only the flag is cleared.
            requesting = false
            AppLogger.logInfo(
                TAG,
                "preloadFeedListData feedList fetch fail! preloadReason:${preloadReason.reason}"
            )
        }

        override fun onSuccess(data: List<Aweme>?) {
            // A null result is stored as an empty list, which isExpired treats as expired, so the
            // next preload fetches again.
            feedListCache.saveFeeds(data.orEmpty())
            requesting = false
            AppLogger.logInfo(
                TAG,
                "preloadFeedListData feedList fetch success,update cache data, preloadReason:${preloadReason.reason}"
            )
        }
    }
}
