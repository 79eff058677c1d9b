package com.bytedance.sdk.bridge.js.auth

import com.bytedance.sdk.bridge.BridgeMethodInfo
import com.bytedance.sdk.bridge.js.spec.IJsBridgeAuthenticator

/**
 * Lets a page call a method that is not public when the app's privilege service finds its url on the safe
 * list; without a privilege service no page may.
 */
class JSPrivilegeAuthFilter private constructor() : IJsBridgeAuthenticator<String> {

    override fun auth(source: String?, methodInfo: BridgeMethodInfo?): Boolean {
        return JSBridgeAuthManager.privilegeService?.checkSafeList(source) == true
    }

    companion object {
        private val instance = JSPrivilegeAuthFilter()

        @JvmStatic
        fun inst(): JSPrivilegeAuthFilter = instance
    }
}
