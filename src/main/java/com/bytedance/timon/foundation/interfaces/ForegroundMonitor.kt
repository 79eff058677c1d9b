/*
 * Interface to query foreground state and a duration, and to subscribe or unsubscribe
 * foreground-change callbacks.
 */
package com.bytedance.timon.foundation.interfaces

/**
 * 前台检测能力接口
 */
interface ForegroundMonitor {

    /**
     * 是否在前台
     */
    fun isForeground(): Boolean

    /**
     * 在后台多久了
     */
    fun getDuration(): Long

    fun addListener(listener: (foreground: Boolean) -> Unit)

    fun removeListener(listener: (foreground: Boolean) -> Unit)
}
