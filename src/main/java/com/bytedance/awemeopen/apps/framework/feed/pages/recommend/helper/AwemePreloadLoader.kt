/*
 * Builds the opening list for the recommend feed. The item for the entry id comes first, taken
 * from PendingFeedQueue or fetched through an AwemeRequester. When preloading is enabled, items
 * consumed from FeedListPreloadManager's cache follow it. fetchRecommendList decides whether the
 * work runs on the calling thread or is scheduled on AoPool. deliverFeed assembles the list and
 * hands it to the callback. Each source also reports its outcome through AosEventReporter.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper

import android.os.SystemClock
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.preload.aweme.AwemePreloader
import com.bytedance.awemeopen.apps.framework.feed.preload.aweme.AwemeRequester
import com.bytedance.awemeopen.apps.framework.feed.preload.aweme.PendingFeedQueue
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.AosConsumeCacheFeedListReason
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.FeedListPreloadManager
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.domain.base.callback.PagedLoadCallback
import com.bytedance.awemeopen.export.api.preload.AosAwemePreloadModel
import com.bytedance.awemeopen.infra.base.task.AoPool

object AwemePreloadLoader {
    val instance get() = this
    /**
     * Fetcher used only when the queued entry cannot supply the entry item directly; its results
     * are checked against the requested id before use.
     */
    private val preloadCache = AwemeRequester(false)

    /**
     * enterAid为空或缓存数据可用时直接处理，否则交给AoPool处理
     */
    fun fetchRecommendList(enterAid: String?, callBack: (List<Aweme>) -> Unit) {
        // With no entry id, or a queued entry whose isExpired() is true, nothing needs fetching,
        // so the list is built on the caller's thread; any other case is scheduled on AoPool.
        if (enterAid.isNullOrEmpty()) {
            deliverFeed(enterAid, callBack)
        } else {
            // Only looks at the queued entry here; takePreloadedAweme later reads it again with
            // get and may remove it.
            val contentEach = PendingFeedQueue.peek(enterAid)
            if (contentEach?.isExpired() == true) {
                deliverFeed(enterAid, callBack)
            } else {
                AoPool.scheduleLambda {
                    deliverFeed(enterAid, callBack)
                }
            }
        }
    }

    /**
     * Result order is fixed: the entry item, if any, sits at index 0, followed by the cached
     * preload items.
     */
    private fun deliverFeed(sharePlayId: String?, callBack: (List<Aweme>) -> Unit) {
        val packageResult = ArrayList<Aweme>()
        packageResult.addAll(takePreloadedAweme(sharePlayId))
        if (AosExtConfig.preloadConfig.isEnabled) {
            packageResult.addAll(consumeCachedList())
        }
        // When off the main thread the callback goes through AoPool.enqueueLambda; on the main
        // thread it runs immediately.
        if (!AoPool.isOnMain()) {
            AoPool.enqueueLambda {
                callBack(packageResult)
            }
        } else {
            callBack(packageResult)
        }
    }

    /**
     * Reports a cache hit with the item count and joined ids, or a miss as (false, 0, "").
     * Example: three cached items are reported as (true, 3, joined ids of the three).
     */
    private fun consumeCachedList(): List<Aweme> {
        val result = FeedListPreloadManager.consumeCacheData(AosConsumeCacheFeedListReason.RECOMMEND_PAGE_CONSUME)
        if (result.isEmpty()) {
            AosEventReporter.reportCacheAids(false, 0, "")
        } else {
            AosEventReporter.reportCacheAids(
                true, result.size, AwemeRequester.joinItemIds(result)
            )
        }
        return result
    }

    /**
     * Returns an empty list for a null or empty id and reports nothing in that case.
     */
    private fun takePreloadedAweme(sharePlayId: String?): List<Aweme> {
        val result = ArrayList<Aweme>()
        if (sharePlayId.isNullOrEmpty()) {
            return result
        }
        val startMs = SystemClock.elapsedRealtime()
        val preloads = ArrayList<AosAwemePreloadModel>()
        val contentEach = PendingFeedQueue.get(sharePlayId)
        if (contentEach != null) {
            // An entry with isExpired() true gives its data straight to the result. Otherwise the
            // id is queued for AwemePreloader and the entry is dropped from PendingFeedQueue.
            if (contentEach.isExpired()) {
                result.add(contentEach.data)
            } else {
                preloads.add(AosAwemePreloadModel(sharePlayId))
                PendingFeedQueue.remove(sharePlayId)
            }
        }
        if (preloads.size > 0) {
            AwemePreloader.preload(preloads)
        }
        // Result code 0 marks success and 1 marks failure; the elapsed time is measured from
        // startMs.
        if (result.size > 0) {
            reportPreloadResult(sharePlayId, true, SystemClock.elapsedRealtime() - startMs, 0)
        } else {
            // The result list is shared with this callback, which appends the fetched item to it.
            preloadCache.fetchItems(mutableListOf(sharePlayId), object : PagedLoadCallback<Aweme> {
                override fun onSuccess(data: List<Aweme>?) {
                    // A response only counts when its first item has the requested id. Example:
                    // asking for "a" and getting ["b"] reports failure with code 1.
                    if (!data.isNullOrEmpty() && data[0].awemeId == sharePlayId) {
                        result.add(data[0])
                        reportPreloadResult(
                            sharePlayId,
                            true,
                            SystemClock.elapsedRealtime() - startMs,
                            0
                        )
                    } else {
                        reportPreloadResult(
                            sharePlayId,
                            false,
                            SystemClock.elapsedRealtime() - startMs,
                            1
                        )
                    }
                }

                override fun onError(e: Exception?, type: Int) {
                    reportPreloadResult(sharePlayId, false, SystemClock.elapsedRealtime() - startMs, 1)
                }
            })
        }
        // Holds at most one item, the entry item.
        return result
    }

    private fun reportPreloadResult(
        sharePlayId: String,
        success: Boolean,
        loadTimeInMs: Long,
        resultCode: Int
    ) {
        AosEventReporter.reportEnterAid(
            sharePlayId,
            success,
            loadTimeInMs,
            resultCode
        )
    }

}
