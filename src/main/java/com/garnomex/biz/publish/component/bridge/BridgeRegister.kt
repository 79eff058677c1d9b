/*
 * Registers the editor's JS event names with JsBridgeManager exactly once, through the initializer
 * of the single enum constant, and then hands a WebView to JsBridgeManager so its page can use the
 * bridge. delegateJavaScriptInterface touches INSTANCE first, so the names are always registered
 * before any WebView is delegated.
 */
package com.garnomex.biz.publish.component.bridge

import android.webkit.WebView
import com.bytedance.sdk.bridge.js.JsBridgeManager

/*
* regiser js event naming
* */
enum class BridgeRegister {
    INSTANCE;

    /**
     * Runs once, when the enum class is initialized on first use of INSTANCE; every name is
     * registered with the same "public" argument.
     */
    init {
        JsBridgeManager.registerJsEvent("media.onInsertImage", "public")
        JsBridgeManager.registerJsEvent("media.onUploadStatusUpdate", "public")
        JsBridgeManager.registerJsEvent("editor.onSelectPanel", "public")
        JsBridgeManager.registerJsEvent("editor.onInitialize", "public")
        JsBridgeManager.registerJsEvent("editor.onSetSummary", "public")
        JsBridgeManager.registerJsEvent("editor.onGenerateHtml", "public")
        JsBridgeManager.registerJsEvent("editor.onCheckChanged", "public")
        JsBridgeManager.registerJsEvent("editor.onInsertText", "public")
        JsBridgeManager.registerJsEvent("editor.onFocus", "public")
        JsBridgeManager.registerJsEvent("editor.onPressDelete", "public")
    }

    companion object {
        /**
         * Registers the editor's events (once) and lets the web view's page reach the bridge.
         */
        fun delegateJavaScriptInterface(webView: WebView) {
            INSTANCE
            JsBridgeManager.delegateJavaScriptInterface(webView)
        }
    }
}
