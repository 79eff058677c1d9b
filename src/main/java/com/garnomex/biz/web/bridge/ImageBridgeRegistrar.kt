/*
 * Attaches ImageBridgeModule to a given WebView: register first delegates the WebView's JavaScript
 * interface to JsBridgeManager, then registers each module; unregister removes only the module
 * registrations.
 */
package com.garnomex.biz.web.bridge

import android.webkit.WebView
import com.bytedance.sdk.bridge.js.JsBridgeManager

class ImageBridgeRegistrar(private val webView: WebView) {

    private val modules: List<ImageBridgeModule> = listOf(
        ImageBridgeModule()
    )

    fun register() {
        JsBridgeManager.delegateJavaScriptInterface(webView)
        for (module in modules) {
            JsBridgeManager.registerJsBridgeWithWebView(module, webView)
        }
    }

    fun unregister() {
        for (module in modules) {
            JsBridgeManager.unregisterJsBridgeWithWebView(module, webView)
        }
    }
}
