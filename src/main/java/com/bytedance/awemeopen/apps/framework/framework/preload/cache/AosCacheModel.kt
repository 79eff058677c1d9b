package com.bytedance.awemeopen.apps.framework.framework.preload.cache

import android.os.SystemClock
import com.bytedance.awemeopen.apps.framework.framework.preload.e.PreloadConfig

/**
 * fetchTime is compared with SystemClock.elapsedRealtime(), so it must come from that clock and
 * not from wall time.
 */
data class AosCacheModel<T>(
    val data: T,
    val fetchTime: Long
) {
    fun isExpired(): Boolean {
        return fetchTime - SystemClock.elapsedRealtime() <= PreloadConfig.expireMillis
    }
}
