/*
 * Allows the promo again once a set number of hours has passed since it was last shown. The show
 * time is stored in milliseconds in SharedPrefsStore under prefKey. onShown writes that time, and
 * clicks keep the interface default.
 */
package com.garnomex.commonbiz.dialog.push

import com.garnomex.lib.base.sp.SharedPrefsStore
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TimedPushStrategy(
    private val prefKey: String,
    private val intervalHours: Long
) : PushStrategy {
    companion object {
        @JvmField
        var redirect: ChangeQuickRedirect? = null
    }

    override fun onShown() {
        if (PatchProxy.proxy(emptyArray(), this, redirect, false, 18341).isSupported) return
        SharedPrefsStore.putLong2(prefKey, System.currentTimeMillis())
    }

    override fun onNegativeClick() {
        if (PatchProxy.proxy(emptyArray(), this, redirect, false, 18342).isSupported) return
        super.onNegativeClick()
    }

    override fun onPositiveClick() {
        if (PatchProxy.proxy(emptyArray(), this, redirect, false, 18343).isSupported) return
        super.onPositiveClick()
    }

    override fun shouldShow(): Boolean {
        val proxy =
            PatchProxy.proxy(emptyArray(), this, redirect, false, 18344)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        } else {
            // With no stored time, the default of 0 makes the gap equal to the whole epoch time,
            // so the first check passes.
            var lastShowTime: Long = SharedPrefsStore.getLong2(prefKey, 0L)
            val currentTime = System.currentTimeMillis()

            // 计算时间间隔（毫秒）
            val intervalSeconds = intervalHours * 60L * 60L * 1000

            // 检查是否超过时间间隔或第一次显示
            return (currentTime - lastShowTime) >= intervalSeconds
        }
    }

    /**
     * Uses the push_dialog_showed_time key, which differs from SharedPrefsPushStrategy's default
     * key.
     */
    constructor(intervalHours: Long) : this("push_dialog_showed_time", intervalHours)
}
