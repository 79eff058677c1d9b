/*
 * Adapts the login service interface onto one AccountLoginDomain instance, forwarding login-state
 * queries, user-confirmation bookkeeping and handler registration to it. Interactive and automatic
 * login both give the domain a result callback built by createResultCallback and a
 * SecUidSourceHolder whose source fetches user info through the registered UserService with the
 * access token. A successful result first updates the domain's last-login openId, then notifies
 * every registered LoginStateListener whether the login was automatic and whether the user
 * changed. clearSession logs out through the domain and then tells the same listeners the state
 * changed. A separate single LoginCallback slot is written by one addStateListener overload and
 * read by getCallback.
 */
package com.bytedance.awemeopen.appserviceimpl.login

import android.app.Activity
import android.content.Context
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.common.login.LoginInfoContext
import com.bytedance.awemeopen.common.login.LoginResultListener
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.common.login.LoginStateListener
import com.bytedance.awemeopen.common.report.EventReporter
import com.bytedance.awemeopen.common.service.user.UserService
import com.bytedance.awemeopen.domain.base.callback.ResultCallback
import com.bytedance.awemeopen.domain.login.AccountLoginDomain
import com.bytedance.awemeopen.domain.login.LoginAuthStrategy
import com.bytedance.awemeopen.domain.login.LoginEventListener
import com.bytedance.awemeopen.domain.login.SecUidSourceHolder
import com.bytedance.awemeopen.domain.login.ValueCallback2
import com.bytedance.awemeopen.domain.login.constant.LoginClickPosition
import com.bytedance.awemeopen.domain.login.constant.LoginPushType
import com.bytedance.awemeopen.domain.login.constant.LoginResult
import com.bytedance.awemeopen.domain.login.constant.LoginTriggerSourceType
import com.bytedance.awemeopen.infra.base.login.AOLoginType
import com.bytedance.awemeopen.infra.base.login.LoginInfo

class LoginServiceImpl : LoginService {

    /**
     * Every state query and update in this class goes through this one instance, created with the
     * service and never reassigned here.
     */
    private var loginManager: AccountLoginDomain = AccountLoginDomain()

    /**
     * Holds at most one callback: a later addStateListener(LoginCallback) call replaces the
     * earlier one.
     */
    private var listener: LoginService.LoginCallback? = null

    /**
     * Being a set, adding the same listener twice keeps one entry. The dispatch loops iterate it
     * directly, so a listener must not add or remove listeners from inside its own notification.
     */
    private val callbacks: MutableSet<LoginStateListener> = HashSet()

    /**
     * The context is not used; the answer comes only from the domain.
     */
    override fun isLoggedIn(context: Context): Boolean {
        return loginManager.isLoggedIn()
    }

    override fun addStateListener(callback: LoginStateListener) {
        callbacks.add(callback)
    }

    override fun removeStateListener(callback: LoginStateListener) {
        callbacks.remove(callback)
    }

    override fun getLoginInfo(context: Context): LoginInfo? {
        return loginManager.getCurrentLogin()
    }

    override fun login(
        activity: Activity,
        aoLoginType: AOLoginType,
        resultListener: LoginResultListener,
        loginAuthStrategy: LoginAuthStrategy
    ) {
        loginManager.login(
            activity,
            loginAuthStrategy,
            aoLoginType,
            createResultCallback(false, resultListener),
            getEventReporter(),
            SecUidSourceHolder().apply {
                // The domain calls this with its own callback and the access token, and user info
                // is downloaded through UserService using the activity.
                secUidSource = { callback, accessToken ->
                    ServiceRegistry.getService(UserService::class.java).startDownload(
                        activity,
                        accessToken,
                        object : com.bytedance.awemeopen.common.service.user.LoginCallback {
                            override fun onSuccess(userInfo: User2?) {
                                // A success carrying no user is turned into onFailure(null), so
                                // the domain never receives a success without a user.
                                userInfo?.let(callback::onSuccess) ?: callback.onFailure(null)
                            }

                            override fun onFailure(e: Exception) {
                                callback.onFailure(e)
                            }

                            override fun onStart() {
                                callback.onCompleted()
                            }
                        }
                    )
                }
            }
        )
    }

    override fun autoLogin(
        context: Context,
        resultListener: LoginResultListener?,
        loginAuthStrategy: LoginAuthStrategy
    ) {
        loginManager.autoLogin(
            context,
            loginAuthStrategy,
            createResultCallback(true, resultListener),
            SecUidSourceHolder().apply {
                // Same source as in login, but the download runs with the plain context, since
                // auto login has no activity.
                secUidSource = { callback, accessToken ->
                    ServiceRegistry.getService(UserService::class.java).startDownload(
                        context,
                        accessToken,
                        object : com.bytedance.awemeopen.common.service.user.LoginCallback {
                            override fun onSuccess(userInfo: User2?) {
                                userInfo?.let(callback::onSuccess) ?: callback.onFailure(null)
                            }

                            override fun onFailure(e: Exception) {
                                callback.onFailure(e)
                            }

                            override fun onStart() {
                                callback.onCompleted()
                            }
                        }
                    )
                }
            }
        )
    }

    private fun createResultCallback(
        autoLogin: Boolean,
        resultListener: LoginResultListener?
    ): ResultCallback<LoginInfo> {
        return object : ResultCallback<LoginInfo> {

            /**
             * Copied so the callback reports the mode it was created for in the LoginInfoContext
             * it dispatches.
             */
            private val isAutoLogin = autoLogin

            override fun onResult(data: LoginInfo?) {
                // A null result ends here: neither resultListener nor the state listeners hear
                // anything.
                data ?: return
                resultListener?.onLoginSucceeded(data)
                // 是否为切换用户
                val isSwitchUser = (loginManager.getLastLoginOpenId() != data.openId)
                // Must come after the comparison above; storing first would make isSwitchUser
                // always false.
                loginManager.setLastLoginOpenId(data.openId)
                // 登录信息变更
                dispatchLoginStateInternal(LoginInfoContext(isAutoLogin, isSwitchUser))
            }

            override fun onError(e: Exception?) {
                // Both a null exception and an exception with a null message reach the listener as
                // an empty string.
                resultListener?.onLoginFailed(e?.message ?: "")
            }
        }
    }

    override fun isSameUser(openId: String?): Boolean {
        // A null openId is looked up as the empty string.
        return loginManager.isUserConfirmed(openId ?: "")
    }

    override fun saveLoginState(openId: String, logout: Boolean) {
        // The logout flag is passed straight through as the second argument of setUserConfirmed.
        loginManager.setUserConfirmed(openId, logout)
    }

    override fun logout() {
        // Only clears confirmation records; unlike clearSession it neither calls the domain's
        // logout nor notifies state listeners.
        loginManager.resetAllUserConfirmed()
    }

    override fun setLoginHandler(handler: (activity: Activity?, callback: ValueCallback2<Boolean>) -> Unit) {
        loginManager.setUserConfirmHandler(handler)
    }

    override fun setAutoLoginHandler(handler: (activity: Activity, accessToken: String, callback: ValueCallback2<Boolean>) -> Unit) {
        loginManager.setAccessTokenConfirmHandler(handler)
    }

    override fun clearSession(context: Context) {
        // The domain logs out before listeners are notified, so a listener that calls isLoggedIn
        // from onStateChanged sees the new state.
        loginManager.logout()
        notifyLogout()
    }

    override fun addStateListener(listener: LoginService.LoginCallback) {
        this.listener = listener
    }

    override fun getCallback(): LoginService.LoginCallback {
        // Throws NullPointerException if addStateListener(LoginCallback) was never called.
        return listener!!
    }


    /**
     * 分发登录信息变更事件【内部使用】
     */
    private fun dispatchLoginStateInternal(loginInfoContext: LoginInfoContext) {
        // Every listener receives the same LoginInfoContext object.
        for (callback in callbacks) {
            callback.onLoginInfoChanged(loginInfoContext)
        }
    }

    /**
     * 分发退出登录事件
     */
    private fun notifyLogout() {
        for (callback in callbacks) {
            callback.onStateChanged()
        }
    }

    /**
     * Each call builds a new reporter, and each event looks up EventReporter from the registry
     * when it fires.
     */
    fun getEventReporter(): LoginEventListener {
        return object : LoginEventListener {
            override fun onTriggerPush(
                aoLoginType: LoginTriggerSourceType,
                dialogType: LoginPushType
            ) {
                ServiceRegistry.getService(EventReporter::class.java)
                    .reportAwemeAuthDialogShow(aoLoginType, dialogType)
            }

            override fun onTriggerClick(
                aoLoginType: LoginTriggerSourceType,
                loginClickPosition: LoginClickPosition,
                loginPushType: LoginPushType
            ) {
                // Note the argument order: the push type comes before the click position here, the
                // reverse of this method's parameters.
                ServiceRegistry.getService(EventReporter::class.java)
                    .reportAwemeAuthClick(aoLoginType, loginPushType, loginClickPosition)
            }

            override fun onTriggerResult(
                aoLoginType: LoginTriggerSourceType,
                loginResult: LoginResult,
                isAutoLogin: Boolean,
                loginPushType: LoginPushType
            ) {
                // The result is reduced to a boolean, where only LoginResult.success counts as
                // true.
                ServiceRegistry.getService(EventReporter::class.java)
                    .reportAwemeResultBack(
                        aoLoginType,
                        loginPushType,
                        (loginResult == LoginResult.success),
                        isAutoLogin
                    )
            }
        }
    }
}
