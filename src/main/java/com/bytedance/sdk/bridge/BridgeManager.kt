package com.bytedance.sdk.bridge

import com.bytedance.sdk.bridge.js.JsBridgeManager

/**
 * The app's entry to the bridge: keeps its config and registers the modules that every page may call (the JS
 * bridge looks their @BridgeMethod methods up).
 */
object BridgeManager {

    var bridgeConfig: BridgeConfig? = null
        private set

    fun config(config: BridgeConfig) {
        bridgeConfig = config
    }

    fun registerGlobalBridge(module: Any) {
        JsBridgeManager.registerJsGlobalBridge(module)
    }
}
