/*
 * Rate-limits an action: isWithinInterval returns true while called again within intervalMs of the
 * last accepted call; otherwise it records the time and returns false. Mode 0 or a non-positive
 * interval turns it off.
 */
package com.bytedance.awemeopen.apps.framework.utils

import android.os.SystemClock

class ThrottleTimer {

    // 0 disables throttling
    var mode = 2

    var lastTimeMs = 0L

    var intervalMs = 34L


    fun isWithinInterval(): Boolean {

        if (mode == 0 || intervalMs <= 0) {
            return false
        }

        val uptimeMillis = SystemClock.uptimeMillis()
        // With 34 ms, a call at 100 is accepted and one at 120 is throttled; the gap must exceed
        // intervalMs, so 134 is still throttled.
        if (uptimeMillis - lastTimeMs > intervalMs) {
            lastTimeMs = uptimeMillis
            return false
        }
        return true
    }
}
