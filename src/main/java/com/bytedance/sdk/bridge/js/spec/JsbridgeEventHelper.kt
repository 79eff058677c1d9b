/*
 * Wraps an event as an event message, and delivers it or any other message by evaluating script on
 * the main thread.
 */
package com.bytedance.sdk.bridge.js.spec

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.bytedance.sdk.bridge.js.JsBridgeManager
import org.json.JSONObject

/**
 * Sends events and call answers to the page's bridge script (window.JSBridge._handleMessageFromApp).
 */
object JsbridgeEventHelper {

    /**
     * The only status passed to IJsLoadUrlResult here, given with the script's return value.
     */
    const val STATUS_EVALUATED = -6

    @JvmOverloads
    fun sendEvent(event: String, data: JSONObject?, webView: WebView, result: IJsLoadUrlResult? = null) {
        // Checked against the event's registered privilege for this page's url; a refused event is
        // dropped without notice.
        if (!JsBridgeManager.mayReceiveEvent(event, webView)) {
            return
        }
        val message = JSONObject()
            .put("__msg_type", "event")
            .put("__event_id", event)
            .put("__params", data ?: JSONObject())
        sendToPage(webView, message, result)
    }

    internal fun sendToPage(webView: WebView, message: JSONObject, result: IJsLoadUrlResult?) {
        // The message's JSON text is inlined as an object literal, and the && skips the call when
        // the page has no JSBridge.
        val script = "javascript:(function(){return window.JSBridge && window.JSBridge._handleMessageFromApp($message);})()"
        val send = Runnable {
            webView.evaluateJavascript(script) { value -> result?.loadUrlResult(STATUS_EVALUATED, value) }
        }
        // WebView calls belong on the main thread: on it the script runs at once, from any other
        // thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            send.run()
        } else {
            Handler(Looper.getMainLooper()).post(send)
        }
    }
}
