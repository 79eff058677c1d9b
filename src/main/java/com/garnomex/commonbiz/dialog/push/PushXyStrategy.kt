package com.garnomex.commonbiz.dialog.push

import com.garnomex.lib.base.sp.SharedPrefsStore
import java.util.concurrent.TimeUnit

/**
 * Shows the dialog at most maxTimes, each time at least interval (in unit) after the last one; the times it was
 * shown are kept under prefKey.
 */
class PushXyStrategy(
    private val interval: Int,
    private val maxTimes: Int,
    private val unit: TimeUnit,
    private val prefKey: String = "push_xy_showed_time"
) : PushStrategy {

    override fun onShown() {
        val times = shownTimes() + System.currentTimeMillis()
        SharedPrefsStore.putString2(prefKey, times.joinToString(","))
    }

    override fun shouldShow(): Boolean {
        val times = shownTimes()
        if (times.size >= maxTimes) {
            return false
        }
        val last = times.maxOrNull() ?: return true
        return System.currentTimeMillis() - last >= unit.toMillis(interval.toLong())
    }

    private fun shownTimes(): List<Long> =
        SharedPrefsStore.getString3(prefKey, "").split(",").mapNotNull { it.toLongOrNull() }
}
