package com.bytedance.awemeopen.apps.framework.framework.preload.cache

import android.os.SystemClock
import com.bytedance.awemeopen.apps.framework.framework.preload.e.PreloadConfig

/**
 * fetchTime is compared with SystemClock.elapsedRealtime(), so it must come from that clock and
 * not from wall time. isExpired() is true while the entry is at most expireMillis old, that is
 * while it may still be used; its callers read it so.
 */
data class AosCacheModel<T>(
    val data: T,
    val fetchTime: Long
) {
    fun isExpired(): Boolean {
        return SystemClock.elapsedRealtime() - fetchTime <= PreloadConfig.expireMillis
    }
}
