/*
 * Exposes the bridge method upc.getApiRecordStatus. It asks the shared ApiRecordCache for
 * statistics up to a caller-given limit. The statistics come back through a callback and are
 * returned to the bridge under the "stats" key.
 */
package com.bytedance.upc.bridge

import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.bytedance.upc.cache.ApiRecordCache
import org.json.JSONObject

object ApiRecordBridge {
    @BridgeMethod(value = "upc.getApiRecordStatus")
    fun getApiRecordStatus(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("limit") limit: Int
    ) {
        // A throw while starting the lookup produces a "client error" result instead of
        // propagating out of the bridge method.
        runCatching {
            ApiRecordCache.instance.getStats(limit) {
                // The success result carries an empty message string alongside the stats payload.
                bridgeContext.callback(
                    BridgeResult.createSuccessResult(
                        JSONObject().put("stats", it),
                        ""
                    )
                )
            }
        }.getOrElse {
            bridgeContext.callback(BridgeResult.createErrorResult("client error"))
        }
    }
}
