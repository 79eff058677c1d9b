/*
 * Receives the outcome of LoginManager.login, adapted from the service's token callback.
 */
package com.bytedance.awemeopen.infra.base.login

interface LoginCallback {
    fun onLoginSuccess(loginResult: LoginResult2)
    fun onLoginError(errorMsg: String?)
}
