/*
 * Holds one snapshot of prefetched feed items and the elapsed-realtime moment it was stored, with
 * every method synchronized on the instance. Saving replaces the snapshot, and taking copies it
 * out and resets both fields, so a snapshot is handed out at most once.
 */
package com.bytedance.awemeopen.apps.framework.feed.preload.feedlist

import android.os.SystemClock
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.bizmodels.feed.Aweme

//缓存aos feed中数据
internal class FeedListCache {

    /**
     * Zero means nothing is stored; both checks below treat a non-positive value as no data.
     */
    private var lastFetchTime: Long = 0L

    private val cachedFeeds = mutableListOf<Aweme>()

    @Synchronized
    fun saveFeeds(data: List<Aweme>) {
        lastFetchTime = SystemClock.elapsedRealtime()
        cachedFeeds.clear()
        cachedFeeds.addAll(data)
    }

    @Synchronized
    fun takeFeeds(): List<Aweme> {
        val result = mutableListOf<Aweme>()
        result.addAll(cachedFeeds)
        //消费缓存，清空
        cachedFeeds.clear()
        lastFetchTime = 0L
        return result
    }

    //feedList 数据缓存过期了,需要重新刷新
    @Synchronized
    fun isExpired(): Boolean {
        if (cachedFeeds.isEmpty()) {
            return true
        }
        if (lastFetchTime <= 0L) {
            return true
        }
        // Example: saved at 1000 ms and now 4000 ms gives an age of 3000, which is expired only if
        // it exceeds the refresh span; an equal age still counts as fresh.
        return (SystemClock.elapsedRealtime() - lastFetchTime) > AosExtConfig.getPreloadConfig().getCacheRefreshTimeSpan()
    }

    //评估该缓存在该场景下是否可用
    //1:若不可用，不能消费，舍弃掉重新刷新
    //2:若可用，正常消费
    @Synchronized
    fun isUsable(): Boolean {
        if (cachedFeeds.isEmpty()) {
            return false
        }
        if (lastFetchTime <= 0L) {
            return false
        }
        // This bound is inclusive, unlike isExpired, and it uses the availability span rather than
        // the refresh span, so the two checks can disagree about the same data.
        return (SystemClock.elapsedRealtime() - lastFetchTime) <=
            AosExtConfig.getPreloadConfig().getCacheAvailableTimeSpan()
    }

}
