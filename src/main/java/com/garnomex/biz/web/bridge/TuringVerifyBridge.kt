/*
 * Starts a verification flow on request from a web page: popTuringVerifyView passes the decision
 * string to j, hands the result to the account verifier's startVerification for the bridge
 * context's activity, and answers the page from the callback object. One shared instance is
 * created lazily under a lock.
 */
package com.garnomex.biz.web.bridge

import com.garnomex.commonbiz.auth.account.AccountHolder
import com.bytedance.bdturing.b_2
import com.bytedance.bdturing.g.a.j
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import kotlin.LazyThreadSafetyMode
import org.json.JSONException
import org.json.JSONObject

class TuringVerifyBridge {

    companion object {
        val instance: TuringVerifyBridge by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TuringVerifyBridge()
        }
    }

    @BridgeMethod(value = "popTuringVerifyView", privilege = "public", sync = "ASYNC")
    fun popTuringVerifyView(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("decision") decision: String?
    ) {
        // A null decision is passed on as an empty string.
        val bytedTuringConfig = j(decision ?: "")
        AccountHolder.getVerifier().startVerification(
            bridgeContext.activity,
            bytedTuringConfig,
            object : b_2 {
                // Both overrides behave alike: each sends a success result with no data, then a
                // second success carrying obj, or a new object when obj is null, with the int
                // argument stored under result.
                override fun a(i: Int, obj: JSONObject?) {
                    bridgeContext.callback(BridgeResult.createSuccessResult(null, null))
                    val result = obj ?: JSONObject()
                    try {
                        result.put("result", i)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    bridgeContext.callback(BridgeResult.createSuccessResult(result))
                }

                override fun b(i: Int, obj: JSONObject?) {
                    bridgeContext.callback(BridgeResult.createSuccessResult(null, null))
                    val result = obj ?: JSONObject()
                    try {
                        result.put("result", i)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    bridgeContext.callback(BridgeResult.createSuccessResult(result))
                }
            })
    }
}
