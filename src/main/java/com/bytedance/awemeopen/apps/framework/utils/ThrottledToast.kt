/*
 * Shows a short toast for a string resource and drops repeats of the same text within intervalMs.
 * Its state lives in one shared object, so the limit applies across all callers.
 */
package com.bytedance.awemeopen.apps.framework.utils

import android.content.Context
import android.widget.Toast
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2

object ThrottledToast {
    private var lastMessage: String? = null
    private var lastShownTime: Long = 0L
    private var intervalMs: Int = 2000 // 两次弹窗之间的最小间隔

    fun showOnce(context: Context, resId: Int) {
        val message = context.getString(resId)
        val now = System.currentTimeMillis()

        // Compares the resolved text, not resource ids. A different message shows at once and
        // restarts the window, and the same text exactly 2000 ms later still counts as a repeat.
        if (message == lastMessage && now - lastShownTime <= intervalMs) return

        Toast2.makeToast(context, message, Toast.LENGTH_SHORT).show()

        lastMessage = message
        lastShownTime = now
    }
}
