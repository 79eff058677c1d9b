/*
 * Serves the bridge method "bcy_request.request". It converts a call's JSONObject payload into a
 * Gson JsonElement and sends it as a POST through BCYCaller and NetworkBridgeApi. The response
 * arrives in handleResponse, which parses the body as a JSON object. It then answers the bridge
 * context with either a success result or an error result carrying the default error message. The
 * module is a single lazily created instance, and the method argument chooses between posting and
 * checkParams.
 */
package com.garnomex.commonbiz.bridge.module

import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYResult
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.google.gson.JsonElement
import org.json.JSONObject

class NetworkBridgeModule private constructor() {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Returns PatchProxy's result when it handles the call, and otherwise the shared lazy
         * instance.
         */
        fun getInstance(): NetworkBridgeModule {
            val result = PatchProxy.proxy(
                arrayOf(), this,
                changeQuickRedirect, false, 17497)
            return if (result.isSupported){
                result.result as NetworkBridgeModule
            } else {
                _instance.value
            }
        }

        /**
         * SYNCHRONIZED mode makes concurrent first calls build only one instance.
         */
        private val _instance: Lazy<NetworkBridgeModule> = lazy(LazyThreadSafetyMode.SYNCHRONIZED
        ) {
            val result = PatchProxy.proxy(
                arrayOf(), this,
                changeQuickRedirect, false, 17496)
            if (result.isSupported){
                result.result as NetworkBridgeModule
            } else {
                NetworkBridgeModule()
            }
        }
        private const val LOG_TAG = "NetworkBridgeModule"

        private fun handleResponse(context: IBridgeContext, result: BCYResult<*>?) {
            if (PatchProxy.proxy(arrayOf(context, result), null,
                    changeQuickRedirect, true, 17499).isSupported) {
                return
            }
            Logger.i(LOG_TAG, "post response: $result")
            // A null result and a null response body both produce the default error message.
            if (result == null || result.response == null) {
                context.callback(BridgeResult.createErrorResult(
                    App.context().getString(R.string.default_error_message)
                ))
            } else try {
                // The body must be a JSON object. For example, a body of "[1]" or "ok" makes
                // JSONObject throw, which is caught below and reported as an error result.
                val resultStr = result.response as String?
                val resultObj = JSONObject(resultStr)
                context.callback(BridgeResult.createSuccessResult(resultObj, "success"))
            } catch (t: Throwable) {
                Logger.e(LOG_TAG, "response error: $t")
                context.callback(BridgeResult.createErrorResult(
                        App.context().getString(R.string.default_error_message)
                ))
            }
        }
    }

    @BridgeMethod("bcy_request.request")
    fun request(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("relativeUrl") relativeUrl: String,
        @BridgeParam("apiPath") apiPath: String,
        @BridgeParam("requestData") requestData: JSONObject,
        @BridgeParam(value = "method", defaultInt = 1) method: Int
    ) {
        // Every bridge argument, including the boxed method int, is handed to PatchProxy; when it
        // reports support, the call ends here.
        if (PatchProxy.proxy(
                arrayOf(
                    bridgeContext,
                    relativeUrl,
                    apiPath,
                    requestData,
                    method
                ), this,
                changeQuickRedirect, false, 17501).isSupported) {
            return
        }
        Logger.i(
            LOG_TAG,
            "request: $relativeUrl, $apiPath, $requestData, $method"
        )
        // requestData is round-tripped through its string form into a Gson tree that becomes the
        // request body.
        var params: JsonElement? = null
        try {
            params = BCYGson.get()
                .fromJson(requestData.toString(), JsonElement::class.java)
        } catch (t: Throwable) {
            Logger.e(LOG_TAG, "params parse error: $t")
        }
        // If parsing failed, the method returns without calling back to the bridge context.
        if (params == null) {
            return
        }
        // method defaults to 1 when absent. A value of 0 passes relativeUrl joined to apiPath to
        // checkParams, and 1 posts to apiPath alone without relativeUrl. Any other value does
        // nothing.
        when (method) {
            0 -> {
                checkParams(bridgeContext, relativeUrl + apiPath, params)
            }
            1 -> {
                postRequest(bridgeContext, apiPath, params)
            }
            else -> {
            }
        }
    }

    fun postRequest(
        bridgeContext: IBridgeContext,
        apiPath: String,
        params: JsonElement
    ) {
        if (PatchProxy.proxy(
                arrayOf(
                    bridgeContext,
                    apiPath,
                    params
                ), this,
                changeQuickRedirect, false, 17500).isSupported) {
            return
        }
        // A service proxy is created on each call, and BCYCaller delivers the result to
        // handleResponse.
        val postService =
            BCYCaller.createService(NetworkBridgeApi::class.java)
        BCYCaller.call(postService.post(apiPath, params)) { result ->
            handleResponse(
                bridgeContext,
                result
            )
        }
    }

    fun checkParams(
        bridgeContext: IBridgeContext,
        url: String,
        params: JsonElement
    ) {
        if (PatchProxy.proxy(
                arrayOf(
                    bridgeContext,
                    url,
                    params
                ), this,
                changeQuickRedirect, false, 17498).isSupported) {
            return
        }
    }


}
