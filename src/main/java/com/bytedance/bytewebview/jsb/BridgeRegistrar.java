/*
 * Registers FetchBridgeModule with JsBridgeManager as a global bridge, making its annotated fetch
 * method callable from JS.
 */
package com.bytedance.bytewebview.jsb;

import com.bytedance.sdk.bridge.js.JsBridgeManager;

public class BridgeRegistrar {

    public static void register() {
        // fetch方法
        JsBridgeManager.INSTANCE.registerJsGlobalBridge(new FetchBridgeModule());
    }
}
