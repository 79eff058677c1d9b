/*
 * Coordinates collecting and uncollecting feed items. A request that would not change the state
 * reports success at once. Otherwise doCollect applies ownership and feed-type rules and a network
 * check, and each refusal reports its own failure code. A CollectRequest then runs either with the
 * token or through the host's fallback. When the server confirms, a callback records the new state
 * per item id and notifies listeners, and isCollected and getCollectCount read that recorded state
 * before the item's own flag.
 */
package com.bytedance.awemeopen.domain.collect

import android.content.Context
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.rules.FeedTypeRules
import com.bytedance.awemeopen.bizmodels.rules.FeedUserRules
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.support.AoCodeResult
import com.bytedance.awemeopen.infra.util.NetworkUtils

/**
 * Local per-id state overrides aweme.isCollected() until clear(); listeners hear each confirmed
 * change.
 */
class CollectManager {
    private val tag = "CollectDomain"
    /**
     * Keyed by awemeId; a missing key means the item's own isCollected() is used.
     */
    private var collectStates = mutableMapOf<String, Boolean>()
    private var listeners = mutableListOf<CollectListener>()

    fun collect(context: Context, aweme: Aweme, itemType: Int, config: CollectConfig) {
        // Example: no local entry and aweme.isCollected() true means a collect call reports
        // success without any request.
        val isCollected = collectStates[aweme.awemeId] ?: aweme.isCollected()
        if (isCollected) {
            config.resultHandler?.invoke(AoCodeResult.success(aweme.awemeId))
            return
        }

        try {
            doCollect(context, aweme, itemType, config, true)
        } catch (e: Exception) {
            // Exceptions thrown during synchronous preparation, such as an unassigned lateinit in
            // config, are reported as code 100 and logged.
            config.resultHandler?.invoke(AoCodeResult.failure(100))
            AppLogger.logError(tag, e)
        }
    }

    fun uncollect(context: Context, aweme: Aweme, itemType: Int, config: CollectConfig) {
        val isCollected = collectStates[aweme.awemeId] ?: aweme.isCollected()
        if (!isCollected) {
            config.resultHandler?.invoke(AoCodeResult.success(aweme.awemeId))
            return
        }

        try {
            doCollect(context, aweme, itemType, config, false)
        } catch (e: Exception) {
            config.resultHandler?.invoke(AoCodeResult.failure(100))
            AppLogger.logError(tag, e)
        }
    }

    /**
     * Each early return reports a failure code: 102 or 103 from the feed rules, 101 when offline.
     */
    private fun doCollect(context: Context, aweme: Aweme?, itemType: Int, config: CollectConfig, action: Boolean) {
        aweme ?: return

        val isOwner = FeedUserRules.matchesUser(aweme, config.userHolder)

        // Owners are refused only for type-one feeds; other users are refused for type-two feeds
        // unless the author is also type two.
        if (isOwner) {
            if (FeedTypeRules.isTypeOneFeed(aweme)) {
                config.resultHandler?.invoke(AoCodeResult.failure(102))
                return
            }
        } else {
            if (FeedTypeRules.isTypeTwoFeed(aweme)) {
                if (!FeedTypeRules.isAuthorTypeTwo(aweme)) {
                    config.resultHandler?.invoke(AoCodeResult.failure(103))
                    return
                }
            }
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            config.resultHandler?.invoke(AoCodeResult.failure(101))
            return
        }

        val aid = aweme.awemeId

        // Runs only after the server confirms; stores the requested state and notifies every
        // registered listener.
        val stateCallback: (String, Boolean) -> Unit = { id, state ->
            collectStates[id] = state
            listeners.forEach { it.onCollectChanged(id) }
        }

        val request = CollectRequest(context, aid, itemType, action, config, stateCallback)
        val token = config.tokenSource()

        // Without a token the host gets the request to obtain one first
        if (token.isNullOrEmpty()) {
            config.fallbackHandler?.invoke(context, request)
        } else {
            request.onValue(token)
        }
    }

    fun isCollected(aweme: Aweme): Boolean {
        return collectStates[aweme.awemeId] ?: aweme.isCollected()
    }

    // Server count adjusted by the locally changed state
    fun getCollectCount(aweme: Aweme): Long {
        // Example: the server flag is false, the count is 5 and the local state is collected, so
        // delta is 1 and the result is 6. If both agree, delta is 0.
        val delta = when {
            !aweme.isCollected() && isCollected(aweme) -> 1
            aweme.isCollected() && !isCollected(aweme) -> -1
            else -> 0
        }
        return (aweme.statistics?.collectCount ?: 0L) + delta
    }

    fun addListener(listener: CollectListener) {
        // Skipping duplicates keeps each listener to one notification per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: CollectListener) {
        listeners.remove(listener)
    }

    fun clear() {
        collectStates.clear()
        listeners.clear()
    }
}
