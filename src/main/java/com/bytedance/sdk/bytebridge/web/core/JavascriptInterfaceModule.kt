/*
 * Exposes three JavaScript-callable entry points on a bridge web view. Each wraps the incoming
 * strings into a call request and hands it to JsCallDispatcher. The two asynchronous entries
 * always return null, while callSync returns the dispatcher's result as JSON text. Any Exception
 * from dispatch or serialization is printed and reported to MonitorReporter, tagged with an error
 * type naming the entry point, and is not rethrown to the JavaScript caller.
 */
package com.bytedance.sdk.bytebridge.web.core

import android.webkit.JavascriptInterface
import com.bytedance.sdk.bytebridge.base.monitor.CallMonitorInfo
import com.bytedance.sdk.bytebridge.base.monitor.MonitorReporter
import com.bytedance.sdk.bytebridge.base.util.BridgeLogger
import com.bytedance.sdk.bytebridge.web.webview.BridgeWebView
import com.bytedance.sdk.bytebridge.web.widget.JsCallGlobalErrorType
import com.bytedance.sdk.bytebridge.web.widget.JsCallRequest
import com.bytedance.sdk.bytebridge.web.widget.JsCallType
import org.json.JSONException

class JavascriptInterfaceModule(private val webView: BridgeWebView) {
    companion object {
        const val TAG = "ByteBridge-JavaScriptInterfaceModule"

        /**
         * Builds the monitor record from the failed request, the entry-point error type and a
         * context describing the web view.
         */
        private fun reportMonitorError(
            errorType: JsCallGlobalErrorType,
            webView: BridgeWebView,
            callRequest: JsCallRequest
        ) {
            MonitorReporter.report(
                CallMonitorInfo(
                    callRequest,
                    errorType,
                    createEventInfo(webView)
                )
            )
        }

        /**
         * The context holds only the web view's runtime class name and the current wall-clock
         * time; its other two fields are left empty.
         */
        private fun createEventInfo(webView: BridgeWebView): CallMonitorInfo.Context {
            return CallMonitorInfo.Context(
                "",
                webView::class.java.name,
                "",
                System.currentTimeMillis()
            )
        }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun call(bridgeName: String?, message: String?): String? {
        BridgeLogger.logDebug(TAG, "call - $bridgeName $message")
        // If either argument is null, nothing is dispatched or reported, and the caller just gets
        // null.
        if (bridgeName != null && message != null) {
            val callRequest = JsCallRequest(bridgeName, message, JsCallType.JS_CALL)
            try {
                JsCallDispatcher.dispatch(webView, callRequest)
            } catch (e: Exception) {
                e.printStackTrace()
                reportMonitorError(
                    JsCallGlobalErrorType.JAVASCRIPT_INTERFACE_CALL,
                    webView,
                    callRequest
                )
            }
        }
        return null
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun callSync(bridgeName: String?, message: String?): String? {
        BridgeLogger.logDebug(TAG, "callSync - $bridgeName $message")
        if (bridgeName != null && message != null) {
            val callRequest = JsCallRequest(bridgeName, message, JsCallType.JS_CALL_SYNC)
            try {
                val result = JsCallDispatcher.dispatchSync(webView, callRequest)
                // Serialization happens inside the try, so a failure while building the JSON is
                // also caught and reported, and null is returned.
                return result.toJson().toString()
            } catch (e: Exception) {
                e.printStackTrace()
                reportMonitorError(
                    JsCallGlobalErrorType.JAVASCRIPT_INTERFACE_CALL_SYNC,
                    webView,
                    callRequest
                )
            }
        }
        return null
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun _invokeMethod(message: String?): String? {
        BridgeLogger.logDebug(TAG, "_invokeMethod - $message")
        if (message != null) {
            // Uses the single-argument constructor, so no bridge name or call type is passed,
            // unlike the other two entry points.
            val callRequest = JsCallRequest(message)
            try {
                JsCallDispatcher.dispatch(webView, callRequest)
            } catch (e: Exception) {
                e.printStackTrace()
                reportMonitorError(
                    JsCallGlobalErrorType.JAVASCRIPT_INTERFACE_INVOKE_METHOD,
                    webView,
                    callRequest
                )
            }
        }
        return null
    }
}
