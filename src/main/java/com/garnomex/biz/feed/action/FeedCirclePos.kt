/*
 * Tracks a guide experiment whose on/off flag lives in shared preferences. onEnter clears the flag
 * except on a first install, and recordIndexes snapshots item positions once. markShown counts
 * distinct items shown before endIndex until maxCount is reached. The counts and limits live only
 * in this singleton.
 */
package com.garnomex.biz.feed.action

import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.App
import com.garnomex.lib.base.install.history.InstallHistoryManager
import com.garnomex.lib.base.sp.SPHelper

object FeedCirclePos {
    private const val FEATURE_KEY = "feed_experiment_circle_follow"
    private var enabled = false
    private var checked = false
    var state: Int = 0

    private var startIndex: Int = -1
    private var endIndex: Int = -1
    private var maxCount: Int = -1

    private val indexMap = HashMap<String, Int>()
    private val shownIds = ArrayList<String>()

    private fun isActive(): Boolean {
        // Needs the preference flag on, state not 2, enabled true and all three limits above zero.
        // With the initial values it is false.
        return isGuideEnabled() &&
                state != 2 && enabled &&
                startIndex > 0 && endIndex > 0 && maxCount > 0
    }

    fun onEnter(): Int {
        if (isGuideEnabled() && !checked) {
            // Setting checked keeps the install check to once per process.
            checked = true
            if (!InstallHistoryManager.isFirstInstall()) {
                disableGuide()
            }
        }
        return -1
    }

    fun recordIndexes(feeds: List<Feed>) {
        // Runs only while the map is empty, so positions come from the first list seen. Indexes
        // count only feeds with item_detail: A, (none), C gives A→0 and C→1.
        if (isActive() && indexMap.size <= 0) {
            feeds.filter {
                it.item_detail != null
            }.forEachIndexed { index, feed ->
                indexMap[feed.item_detail.item_id] = index
            }
        }
    }

    fun markShown(itemId: String) {
        if (isActive()) {
            val index = indexMap[itemId]
            // Unknown ids, positions at or past endIndex, and repeats are not counted.
            if (null != index && index < endIndex && !shownIds.contains(itemId)) {
                shownIds.add(itemId)
                checkLimit()
            }
        }
    }

    private fun checkLimit() {
        // With maxCount 3, the third distinct item sets enabled false and state 1, which turns
        // isActive off.
        if (shownIds.size >= maxCount) {
            enabled = false
            state = 1
        }
    }

    fun disableGuide() {
        SPHelper.putBoolean(App.context(), FEATURE_KEY, false)
    }

    private fun isGuideEnabled() = SPHelper.getBoolean(App.context(), FEATURE_KEY, true)
}
