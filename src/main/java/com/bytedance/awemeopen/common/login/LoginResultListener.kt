/*
 * Receives one login outcome: LoginInfo on success, a message on failure.
 */
package com.bytedance.awemeopen.common.login

import com.bytedance.awemeopen.infra.base.login.LoginInfo

interface LoginResultListener {

  fun onLoginSucceeded(loginInfo: LoginInfo)

  fun onLoginFailed(message: String)
}
