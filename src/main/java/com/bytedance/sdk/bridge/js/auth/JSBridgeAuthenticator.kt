package com.bytedance.sdk.bridge.js.auth

import com.bytedance.sdk.bridge.auth.AbsBridgeAuthenticator

/**
 * The JS bridge's authenticator: the page's url goes through the filters added to it.
 */
class JSBridgeAuthenticator private constructor() : AbsBridgeAuthenticator<String>() {

    companion object {
        private val instance = JSBridgeAuthenticator()

        @JvmStatic
        fun inst(): JSBridgeAuthenticator = instance
    }
}
