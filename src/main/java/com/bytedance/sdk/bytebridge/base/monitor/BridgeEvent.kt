/*
 * Base record of a bridge call event; the timestamp defaults to creation time in epoch
 * milliseconds.
 */
package com.bytedance.sdk.bytebridge.base.monitor

import org.json.JSONObject

open class BridgeEvent(
    val bridgeName: String,
    val namespace: String?,
    val eventType: CallMonitorInfo.CallEvent,
    val params: JSONObject?,
    val timestamp: Long = System.currentTimeMillis()
)
