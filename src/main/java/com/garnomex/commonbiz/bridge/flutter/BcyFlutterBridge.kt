/*
 * Routes Flutter method calls into the native bridge registry. invokeMethod joins channel and name
 * into one method name, looks it up in BridgeRegistry and runs it with a FlutterCallbackContext.
 * That context turns each BridgeResult into JSON for the Flutter callback. Native route requests
 * are accepted but do nothing past the PatchProxy check.
 */
package com.garnomex.commonbiz.bridge.flutter

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.garnomex.plugin.flutter.api.IFlutterBridge
import com.garnomex.plugin.flutter.api.IFlutterMethodCallback
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.bridge.BridgeRegistry
import com.bytedance.sdk.bridge.js.webview.IWebView
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import org.json.JSONObject

class BcyFlutterBridge : IFlutterBridge {

    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleNativeRoute(context: Context, openUrl: String, args: Map<String, Any?>) {
        if (PatchProxy.proxy(arrayOf(context, openUrl, args), this,
                changeQuickRedirect, false, 17490).isSupported) {
            return
        }
    }

    override fun invokeMethod(
        context: Context,
        channel: String,
        name: String,
        args: JSONObject,
        callback: IFlutterMethodCallback
    ) {
        // Example: channel "bcy_request" and name "request" give "bcy_request.request", the name
        // NetworkBridgeModule registers.
        val methodName = "$channel.$name"
        if (PatchProxy.proxy(arrayOf(context, channel, name, args, callback), this,
                changeQuickRedirect, false, 17489).isSupported) {
            return
        }
        Logger.i("BcyFlutterBridge", "invoke method $methodName with params $args")
        val methodInfo = BridgeRegistry.getBridgeMethodInfoByName(methodName)
        // A name with no registered method is dropped, and the Flutter callback is never invoked.
        if (methodInfo != null) {
            val ctx = FlutterCallbackContext(callback, context)
            BridgeRegistry.runBridgeMethod(methodInfo, args, ctx)
        }
    }

    /**
     * Adapts a Flutter method callback to IBridgeContext, with no web view behind it.
     */
    class FlutterCallbackContext(val methodCallback: IFlutterMethodCallback, val context: Context) : IBridgeContext {

        companion object{
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
        override fun callback(bridgeResult: BridgeResult) {
            if (PatchProxy.proxy(arrayOf(bridgeResult), this,
                    changeQuickRedirect, false, 17488).isSupported) {
                return
            }
            methodCallback.onResult(bridgeResult.toJSON())
        }

        override fun getActivity(): Activity? {
            // Null when the context passed to invokeMethod is not an Activity, for example an
            // application context.
            return context as? Activity
        }

        /**
         * There is no web view on this path, so both web view getters return null.
         */
        override fun getIWebView(): IWebView? {
            return null
        }

        override fun getWebView(): WebView? {
            return null
        }

    }
}
