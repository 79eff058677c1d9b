package com.bytedance.sdk.bridge.js.auth

/**
 * Holds the app's privilege service, which JSPrivilegeAuthFilter asks.
 */
object JSBridgeAuthManager {
    var privilegeService: JSBridgePrivilegeService? = null
}
