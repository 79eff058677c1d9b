package com.garnomex.biz.web.bridge

import android.webkit.WebView
import com.garnomex.biz.web.callback.WebJsCallback
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper
import org.json.JSONObject

/**
 * BridgeSDK 注册管理器
 *
 * 负责管理 Bridge 方法的注册和注销，以及向前端发送页面事件。
 */
class WebBridgeRegistry(
    webContainerBridgeHandler: WebJsCallback,
    private val webView: WebView
) {
    
    private val bridgeObjects: List<Any> = listOf(
        ContainerBridgeModule(webContainerBridgeHandler),
        ViewBridgeMethods(webContainerBridgeHandler)
    )
    
    /**
     * 注册所有 Bridge 方法
     * Registers all the Bridge interfaces for a webView
     */
    fun registerBridges() {
        JsBridgeManager.delegateJavaScriptInterface(webView)
        bridgeObjects.forEach { bridge ->
            JsBridgeManager.registerJsBridgeWithWebView(bridge, webView)
        }
    }
    
    /**
     * 注销所有 Bridge 方法
     * Unregisters all the Bridge methods for a webView
     */
    fun unregisterBridges() {
        bridgeObjects.forEach { bridge ->
            JsBridgeManager.unregisterJsBridgeWithWebView(bridge, webView)
        }
    }
    
    /**
     * 通知页面可见
     * 通过 JSB 事件通知前端
     */
    fun notifyPageVisible() {
        // 同时发送带 view. 前缀和不带前缀的事件
        JsbridgeEventHelper.sendEvent("view.onPageVisible", JSONObject(), webView)
        JsbridgeEventHelper.sendEvent("onPageVisible", JSONObject(), webView)
    }
    
    /**
     * 通知页面不可见
     * 通过 JSB 事件通知前端
     */
    fun notifyPageInvisible() {
        // 同时发送带 view. 前缀和不带前缀的事件
        JsbridgeEventHelper.sendEvent("view.onPageInvisible", JSONObject(), webView)
        JsbridgeEventHelper.sendEvent("onPageInvisible", JSONObject(), webView)
    }
    
    /**
     * 通知刷新页面
     * 通过 JSB 事件通知前端
     */
    fun notifyRefreshPage() {
        JsbridgeEventHelper.sendEvent("view.onRefreshPage", JSONObject(), webView)
    }
}
