package com.bytedance.sdk.bridge.js.auth

/**
 * Decides which pages may call the bridge's methods that are not public: the app's implementation checks the
 * page's url against its safe list.
 */
abstract class JSBridgePrivilegeService {
    abstract fun checkSafeList(url: String?): Boolean
}
