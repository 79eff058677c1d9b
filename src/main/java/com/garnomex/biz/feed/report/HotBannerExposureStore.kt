/*
 * Counts hot banner exposures for the current session and for the current day, and builds a
 * HotspotExposure snapshot from those counts. The daily count and the last exposure time are
 * stored in a KV store. The session count lives only in memory, and reset clears it. The daily
 * count returns to zero when the stored time falls on a different day from now. If the store
 * failed to open, only the session count works.
 */
package com.garnomex.biz.feed.report

import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.feed.HotspotExposure
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.DateUtil
import com.bytedance.common.utility.Logger

object HotBannerExposureStore {

    private const val TAG = "HotBannerExposureStore"

    private const val STORE_ID = "feed_hotspot_exposure"

    private const val LATEST_TIME_KEY = "latest_time"

    private const val DAILY_COUNT_KEY = "daily_count"

    private val kvStore by lazy {
        try {
            KV.withID(STORE_ID)
        } catch (throwable: Throwable) {
            Logger.w(TAG, "kv_error", throwable)
            null
        }
    }

    /** Opens the exposure store, so the first page's request finds its counts ready. */
    val hotspotBusReceiver get() = kvStore

    /**
     * Kept in memory only; reset sets it back to zero, and the stored daily count is left as it
     * is.
     */
    private var sessionCount = 0
    private var lastFeed: Feed? = null

    fun reset() {
        sessionCount = 0
        lastFeed = null
    }

    fun onFeedExposed(data: Feed) {
        // Compares with equals, so the sequence A, A, B, A records three exposures.
        if (lastFeed != data) {
            lastFeed = data
            recordExposure()
        }
    }

    fun getExposure(): HotspotExposure {
        val latestTime = System.currentTimeMillis()
        return HotspotExposure().apply {
            dailyCount = getDailyCount(latestTime)
            // Converts the stored milliseconds to seconds; for example, 5,500 becomes 5.
            this.latestTime = this@HotBannerExposureStore.getLatestTime() / 1000
            sessionCount = this@HotBannerExposureStore.sessionCount
        }
    }

    internal fun getSessionCount() = sessionCount

    private fun recordExposure() {
        val latestTime = System.currentTimeMillis()
        sessionCount++
        kvStore?.put(DAILY_COUNT_KEY, getDailyCount(latestTime) + 1)
        kvStore?.put(LATEST_TIME_KEY, latestTime)
    }

    private fun getDailyCount(latestTime: Long): Int {
        // With no stored time, getLatestTime gives 0, so the count is reset; even a read through
        // getExposure can write this reset.
        if (!DateUtil.isSameDay(latestTime, getLatestTime())) {
            kvStore?.put(DAILY_COUNT_KEY, 0)
        }
        return kvStore?.getInt(DAILY_COUNT_KEY) ?: 0
    }

    private fun getLatestTime(): Long {
        return kvStore?.getLong(LATEST_TIME_KEY) ?: 0
    }
}
