/*
 * Contract for a web container handler: it reports whether it is enabled and whether it can serve
 * a given WebView. It attaches a web context and may return a synchronous result for a call.
 */
package com.bytedance.sdk.bytebridge.web.bridge

import android.webkit.WebView
import com.bytedance.sdk.bytebridge.base.context.BridgeCallContext
import com.bytedance.sdk.bytebridge.base.result.BridgeSyncResult
import com.bytedance.sdk.bytebridge.web.context.BridgeWebContext

/**
 * Web 容器侧的桥消息处理者
 */
interface WebBridgeHandler {

    fun isEnabled(): Boolean

    fun canHandle(webView: WebView): Boolean

    fun attach(bridgeWebContext: BridgeWebContext)

    /**
     * 获取同步消息，暂时先不用。
     */
    @Deprecated("暂时性，如果 flutter 后续支持同步消息传输，就可以 work 了")
    fun handleRequest(context: BridgeCallContext): BridgeSyncResult?

}
