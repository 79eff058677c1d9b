/*
 * Adapts the internal login listener to the host's optional AoLoginCallback. Success drops the
 * LoginInfo and calls onSuccess, and failure forwards the message. A null callback silences both.
 */
package com.bytedance.awemeopen.apps.framework

import com.bytedance.awemeopen.common.login.LoginResultListener
import com.bytedance.awemeopen.export.api.login.AoLoginCallback
import com.bytedance.awemeopen.infra.base.login.LoginInfo

class LoginCallbackAdapter (private val callback: AoLoginCallback?): LoginResultListener {
    override fun onLoginSucceeded(loginInfo: LoginInfo) {
        callback?.onSuccess()
    }

    override fun onLoginFailed(message: String) {
        callback?.onError(message)
    }
}
