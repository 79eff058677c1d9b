package com.bytedance.awemeopen.apps.framework.utils

import android.os.SystemClock
import android.view.View

object ClickDebouncer {

    private const val INTERVAL_MS = 500L

    private var lastView: View? = null

    private var lastClickTime = 0L

    /**
     * True for a second click on the same view within 500 ms, which the caller then ignores.
     */
    fun isFastClick(view: View?): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = view === lastView && now - lastClickTime < INTERVAL_MS
        lastView = view
        lastClickTime = now
        return fast
    }
}
