/*
 * Intercepts tracked events and records clicked item ids from "go_detail" events into a
 * FeedInstantLog that persists across restarts. The log is read from the KV store once and then
 * changed in memory. It is written back after each new id is added. If the store cannot be opened,
 * the log lives only in memory. Clicks from the home page are also passed to
 * FeedCirclePos.markShown.
 */
package com.garnomex.biz.feed.report

import com.garnomex.biz.feed.action.FeedCirclePos
import com.garnomex.commonbiz.model.feed.FeedInstantLog
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.bytedance.common.utility.Logger
import java.io.Serializable

object FeedGlobalActionStore : EventLogger.IEventInterceptor {

    private const val TAG = "FeedGlobalActionStore"

    private const val STORE_ID = "feed_global_action"

    private const val INSTANT_LOG_KEY = "instant_log"

    private const val SOURCE_PAGE_KEY = "source_page"

    private const val SOURCE_BRANCH_PAGE_KEY = "source_branch_page"

    /**
     * A failure in KV.withID is logged and yields null, so every later kvStore?. read or write
     * does nothing.
     */
    private val kvStore by lazy {
        try {
            KV.withID(STORE_ID)
        } catch (throwable: Throwable) {
            Logger.w(TAG, "kv_error", throwable)
            null
        }
    }

    /**
     * Loaded on first use only; a null store or a missing entry gives an empty FeedInstantLog.
     */
    private val cachedInstantLog by lazy {
        kvStore?.getObject(FeedInstantLog::class.java, INSTANT_LOG_KEY) ?: FeedInstantLog()
    }

    /**
     * Counts only ids that were newly added, not repeated clicks.
     */
    internal var clickCount = 0

    private fun addClickItem(itemId: String) {
        // A repeated id keeps its original position. When an 11th distinct id arrives, index 0,
        // the oldest entry, is dropped.
        if (!cachedInstantLog.clickItems.contains(itemId)) {
            cachedInstantLog.clickItems.add(itemId)
            // keep only the 10 most recent clicked items
            while (cachedInstantLog.clickItems.size > 10) {
                cachedInstantLog.clickItems.removeAt(0)
            }
            // The whole log is rewritten on every new id.
            kvStore?.putObject(INSTANT_LOG_KEY, cachedInstantLog as Serializable)
            clickCount++
        }
    }

    /**
     * Returns the live cached instance, so holders of it see later additions.
     */
    fun getInstantLog(): FeedInstantLog {
        return cachedInstantLog
    }

    override fun intercept(
        event: Event,
        sender: EventLogger.IEventSender
    ): Boolean {
        if (event.key == "go_detail") {
            val itemId = event.params.getString("item_id")
            if (!itemId.isNullOrEmpty()) {

                val sourcePage = event.params.getString(SOURCE_PAGE_KEY)
                val sourceBranchPage = event.params.getString(SOURCE_BRANCH_PAGE_KEY)

                // Only these source pages count; hashtag counts only when its branch page is
                // "hot".
                when (sourcePage) {
                    "detail",
                    "home",
                    "video",
                    "animation_detail",
                    "channel",
                    "immersion" -> {
                        addClickItem(event.params.getString("item_id"))
                    }
                    "hashtag" -> {
                        if (sourceBranchPage == "hot") {
                            addClickItem(event.params.getString("item_id"))
                        }
                    }
                }

                // Runs for every home click, including ids that are already in the log.
                if (sourcePage == "home") {
                    FeedCirclePos.markShown(event.params.getString("item_id"))
                }


            }
        }
        // Returns false for every event, including the ones it records.
        return false
    }

}
