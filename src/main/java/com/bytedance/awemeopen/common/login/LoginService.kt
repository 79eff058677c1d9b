/*
 * Declares the login service contract: interactive and automatic login, session queries, logout
 * and login-state persistence. Hosts can plug in their own flows through setLoginHandler and
 * setAutoLoginHandler, each reporting a Boolean through ValueCallback2. Per-call outcomes go to
 * LoginResultListener, while longer-lived observers register as LoginCallback or
 * LoginStateListener.
 */
package com.bytedance.awemeopen.common.login

import android.app.Activity
import android.content.Context
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.domain.login.LoginAuthStrategy
import com.bytedance.awemeopen.domain.login.ValueCallback2
import com.bytedance.awemeopen.infra.base.login.AOLoginType
import com.bytedance.awemeopen.infra.base.login.LoginInfo

interface LoginService: Service2 {
    /**
     * Both login entry points default to HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM; autoLogin also
     * accepts a null callback.
     */
    fun login(context: Activity, type: AOLoginType, callback: LoginResultListener, loginAuthStrategy: LoginAuthStrategy = LoginAuthStrategy.HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM)

    fun autoLogin(context: Context, callback: LoginResultListener?, loginAuthStrategy: LoginAuthStrategy = LoginAuthStrategy.HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM)

    fun getLoginInfo(context: Context) : LoginInfo?

    fun isLoggedIn(context: Context) : Boolean

    fun logout()

    fun saveLoginState(id: String, autoLogin: Boolean)

    fun isSameUser(secUid: String?): Boolean

    fun setLoginHandler(loginHandler: Function2<@ParameterName(name = "activity") Activity?, @ParameterName(name = "loginStatusCallback") ValueCallback2<Boolean>, Unit>)

    fun setAutoLoginHandler(autoLoginHandler: Function3<@ParameterName(name = "activity") Activity, @ParameterName(name = "auDid") String, @ParameterName(name = "loginStatusCallback") ValueCallback2<Boolean>, Unit>)

    fun getCallback(): LoginCallback

    fun addStateListener(listener: LoginCallback)

    /**
     * addStateListener is overloaded for both listener kinds, but only LoginStateListener has a
     * matching removal method.
     */
    fun addStateListener(listener: LoginStateListener)

    fun removeStateListener(listener: LoginStateListener)

    fun clearSession(context: Context)

    interface LoginCallback {
        fun onLoginSuccess()

        fun onLoginFailure()
    }
}
