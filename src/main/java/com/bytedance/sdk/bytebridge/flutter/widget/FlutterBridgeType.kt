/*
 * Monitoring event kinds for Flutter bridge calls: each constant reports its string as the event
 * name, and every call is asynchronous.
 */
package com.bytedance.sdk.bytebridge.flutter.widget

import com.bytedance.sdk.bytebridge.base.model.SynchronizeType
import com.bytedance.sdk.bytebridge.base.monitor.CallMonitorInfo

enum class FlutterBridgeType(private val value: String) : CallMonitorInfo.CallEvent {
    CALL("flutter_call"), ON("flutter_on");

    override val eventName: String
        get() = value

    override val callType: SynchronizeType
        get() = SynchronizeType.ASYNC
}
