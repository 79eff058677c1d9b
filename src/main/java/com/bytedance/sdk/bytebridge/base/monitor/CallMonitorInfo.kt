/*
 * Bundles what is reported for one monitored bridge call: the event that started it, its error
 * type, and activity, web view and URL strings with an end time. The sync result and call context
 * are optional and default to null. isSync is computed once, on first access, from the event's
 * call type.
 */
package com.bytedance.sdk.bytebridge.base.monitor

import com.bytedance.sdk.bytebridge.base.context.BridgeCallContext
import com.bytedance.sdk.bytebridge.base.error.BridgeErrorType
import com.bytedance.sdk.bytebridge.base.model.SynchronizeType
import com.bytedance.sdk.bytebridge.base.result.BridgeSyncResult

class CallMonitorInfo @JvmOverloads constructor(
    val originInfo: BridgeEvent,
    val bridgeErrorType: BridgeErrorType,
    val context: Context,
    val result: BridgeSyncResult? = null,
    val bridgeContext: BridgeCallContext? = null
) {

    data class Context(
        val activity: String,
        val webView: String,
        val url: String,
        val endTime: Long
    )

    interface CallEvent {
        val eventName: String
        val callType: SynchronizeType
    }

    /** 调用类型是否为同步 */
    val isSync by lazy {
        originInfo.eventType.callType == SynchronizeType.SYNC
    }

}
