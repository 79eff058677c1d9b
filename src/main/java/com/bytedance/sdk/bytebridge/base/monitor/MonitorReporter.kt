/*
 * Passes call monitor data to the configured monitor sink, or does nothing when none is set; the
 * callback used depends on whether the caller runs on the main thread.
 */
package com.bytedance.sdk.bytebridge.base.monitor

import com.bytedance.sdk.bytebridge.base.config.BridgeConfigHolder
import com.bytedance.sdk.bytebridge.base.util.BridgeUtils

object MonitorReporter {

    fun report(monitorInfo: CallMonitorInfo) {
        BridgeConfigHolder.getBridgeConfig().monitor?.run {
            // 主线程与非主线程分别回调
            if (BridgeUtils.isMainThread) {
                monitorOnMainThread(monitorInfo)
            } else {
                monitorInBackground(monitorInfo)
            }
        }

    }
}
