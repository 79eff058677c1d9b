// Stand-in for the ByteBridge SDK's JS call dispatcher (not served by any registry): hands each call on, on the main
// thread, to the app's JS bridge (com.bytedance.sdk.bridge's JsBridgeManager), which runs the module method of that
// name and answers the page through its callback. That bridge has no synchronous answer: a sync call gets an error.
package com.bytedance.sdk.bytebridge.web.core

import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bytebridge.base.result.BridgeSyncResult
import com.bytedance.sdk.bytebridge.web.webview.BridgeWebView
import com.bytedance.sdk.bytebridge.web.widget.JsCallRequest

object JsCallDispatcher {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun dispatch(webView: BridgeWebView, request: JsCallRequest) {
        val message = request.toMessage()
        mainHandler.post { JsBridgeManager.handleMessage(webView, message) }
    }

    fun dispatchSync(webView: BridgeWebView, request: JsCallRequest): BridgeSyncResult =
        BridgeSyncResult.createErrorMessage("no synchronous bridge method: ${request.bridgeName}")
}
