/*
 * Immutable record holding a service name and three JSON payloads for reporting.
 */
package com.bytedance.sdk.bytebridge.base.monitor

import org.json.JSONObject

data class SlardarReportInfo(
    val serviceName: String,

    val category: JSONObject,

    val metric: JSONObject,

    val extraLog: JSONObject

)
