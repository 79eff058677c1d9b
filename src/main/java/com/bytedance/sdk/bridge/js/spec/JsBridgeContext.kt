/*
 * Carries one page call's web view and callback id. The Activity is found by unwrapping the web
 * view's context. An answer is wrapped as a callback message and sent through JsbridgeEventHelper.
 */
package com.bytedance.sdk.bridge.js.spec

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.webkit.WebView
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import org.json.JSONObject

/**
 * A call that came from the page in webView; callback answers it under its callback id.
 */
class JsBridgeContext(private val webView: WebView, val callbackId: String?) : IBridgeContext {

    override fun getActivity(): Activity? {
        var context: Context? = webView.context
        // A web view's context may wrap the Activity, so the ContextWrapper chain is walked; a
        // chain with no Activity gives null.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    override fun getWebView(): WebView = webView

    override fun callback(result: BridgeResult) {
        // With a null or empty callbackId the result is dropped, since the page has no id to match
        // it to.
        if (callbackId.isNullOrEmpty()) {
            return
        }
        val message = JSONObject()
            .put("__msg_type", "callback")
            .put("__callback_id", callbackId)
            .put("__params", result.toJSON())
        JsbridgeEventHelper.sendToPage(webView, message, null)
    }
}
