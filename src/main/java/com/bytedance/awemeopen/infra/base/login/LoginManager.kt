/*
 * Login entry point that keeps LoginInfo in memory, accepting only valid values, and delegates
 * login and token lookup to the login service. login adapts the optional LoginCallback so each
 * service token result arrives as a LoginResult2.
 */
package com.bytedance.awemeopen.infra.base.login

import android.app.Activity
import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.login.AccessTokenCallback
import com.bytedance.awemeopen.servicesapi.login.AoAccessTokenResult
import com.bytedance.awemeopen.servicesapi.login.AoLoginService

object LoginManager {
    /**
     * Resolved eagerly when the object is first touched, unlike the lazy lookups elsewhere in this
     * package.
     */
    private val loginService = BdpServiceLocator.getService<AoLoginService>()
    
    var loginInfo: LoginInfo? = null
        private set
    
    /**
     * An invalid value is ignored rather than clearing, so earlier stored info stays in place.
     */
    fun updateLoginInfo(loginInfo: LoginInfo) {
        if (loginInfo.isValid()) {
            this.loginInfo = loginInfo
        }
    }

    /**
     * 清除登录信息
     */
    fun clearLoginInfo() {
        loginInfo = null
    }

    /**
     * 检查是否已登录
     */
    fun isLoggedIn(): Boolean {
        return loginInfo?.isValid() ?: false
    }

    /**
     * Reads the service's current token rather than loginInfo, and is null when the service has no
     * token result.
     */
    fun getLoginResult(): LoginResult2? {
        return loginService.getAccessTokenResult()?.let {
            LoginResult2(it)
        }
    }

    fun login(
        activity: Activity,
        aoLoginType: AOLoginType,
        callback: LoginCallback?
    ) {
        loginService.login(
            activity,
            aoLoginType.toAoBaseLoginType(),
            LoginCallbackAdapter(callback)
        )
    }

    /**
     * A null callback turns both results into no-ops.
     */
    private class LoginCallbackAdapter(private val callback: LoginCallback?) : AccessTokenCallback {
        override fun onSuccess(accessTokenResult: AoAccessTokenResult) {
            callback?.onLoginSuccess(
                LoginResult2(accessTokenResult)
            )
        }

        override fun onError(msg: String) {
            callback?.onLoginError(msg)
        }
    }
}
