/*
 * Runs the SDK's account login: manual login through host-supplied confirmation dialogs, and
 * automatic login that merges concurrent requests into one shared result. Both paths read the
 * cached token from LoginManager and resolve a secUid, either from the token itself or through the
 * host's secUidSource. When the token is missing or invalid, they refresh it with
 * LoginManager.login before publishing the new LoginInfo back to LoginManager. Per-openId
 * confirmation flags and the last-login openId are kept in one SharedPreferences file. Tracking
 * events go to a LoginEventListener at each dialog, click and result step.
 */
package com.bytedance.awemeopen.domain.login

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.common.domain.R
import com.bytedance.awemeopen.domain.base.callback.ResultCallback
import com.bytedance.awemeopen.domain.login.constant.LoginClickPosition
import com.bytedance.awemeopen.domain.login.constant.LoginPushType
import com.bytedance.awemeopen.domain.login.constant.LoginResult
import com.bytedance.awemeopen.domain.login.constant.toLoginTriggerType
import com.bytedance.awemeopen.domain.user.UserInfoCallback
import com.bytedance.awemeopen.infra.base.b.StorageProvider
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.login.AOLoginType
import com.bytedance.awemeopen.infra.base.login.LoginCallback
import com.bytedance.awemeopen.infra.base.login.LoginInfo
import com.bytedance.awemeopen.infra.base.login.LoginManager
import com.bytedance.awemeopen.infra.base.login.LoginResult2
import com.bytedance.awemeopen.infra.base.login.LoginSource

/**
 * 登陆 相关逻辑抽离
 */
class AccountLoginDomain {
    /**
     * Log tag passed to every AppLogger call in this class.
     */
    private val tag = "LoginDomain"
    /**
     * Host dialog used when there is no usable token; its Boolean answer is handed to
     * handleAuthResult. When null, the login flows act as if the user said yes. autoLogin also
     * checks whether it is set.
     */
    private var userConfirmHandler: ((Activity, ValueCallback2<Boolean>) -> Unit)? = null
    /**
     * Host dialog used when a token exists but its openId has not been confirmed yet; it receives
     * the access token. When null, the flow treats the answer as confirmed.
     */
    private var accessTokenConfirmHandler: ((Activity, String, ValueCallback2<Boolean>) -> Unit)? =
        null

    /**
     * One preferences file holds a Boolean per openId (the confirmation flag) and a single String
     * entry under lastLoginOpenIdKey, so openIds and that key share one key space.
     */
    private val confirmPrefs: SharedPreferences = StorageProvider.getPreferences(
        name = confirmInfoSpName
    )

    /**
     * Read and set under this instance's lock, together with loginCallbacks, from whichever
     * thread the result callbacks arrive on.
     */
    @Volatile
    private var autoLoggingIn = false
    /**
     * A set, so registering the same callback instance twice still notifies it only once per run.
     * A null entry may be stored; notify skips it through the safe call.
     */
    private val loginCallbacks = HashSet<ResultCallback<LoginInfo>?>()

    /**
     * 当前用户是否已经登录
     */
    fun isLoggedIn(): Boolean {
        return LoginManager.isLoggedIn()
    }

    fun getCurrentLogin(): LoginInfo? {
        return LoginManager.loginInfo
    }

    /**
     * 获取当前用户是否已经手动确认授权
     */
    fun isUserConfirmed(openId: String): Boolean {
        // An openId that was never stored reads as not confirmed.
        return confirmPrefs.getBoolean(openId, false)
    }

    /**
     * 更新当前用户手动确认授权状态
     */
    fun setUserConfirmed(openId: String, confirmed: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following isUserConfirmed already sees the new value.
        confirmPrefs.edit().putBoolean(openId, confirmed).apply()
    }

    /**
     * 重置所有用户手动确认授权状态
     */
    fun resetAllUserConfirmed() {
        val editor = confirmPrefs.edit()
        // Every key except the last-login entry is overwritten with false rather than removed.
        // Skipping that key keeps it a String, so getLastLoginOpenId can still read it.
        for ((key) in confirmPrefs.all) {
            if (key != lastLoginOpenIdKey) editor.putBoolean(key, false)
        }
        editor.apply()
    }

    /**
     * 获取当前用户最近一次登录的OpenId（仅作用于登陆弹窗是否弹框决策）
     */
    fun getLastLoginOpenId(): String {
        // Returns an empty string when nothing is stored; the elvis also covers a null value.
        return confirmPrefs.getString(lastLoginOpenIdKey, "") ?: ""
    }

    /**
     * 设置当前最近一次登陆用户的OpenId
     */
    fun setLastLoginOpenId(openId: String) {
        confirmPrefs.edit().putString(lastLoginOpenIdKey, openId).apply()
    }

    /**
     * 退出当前账号登陆
     */
    private fun logoutAccount() {
        LoginManager.clearLoginInfo()
    }

    /**
     * 登陆信息转换为domain信息
     */
    private fun createLoginInfo(
        accessToken: String?,
        openId: String?,
        secUid: String?,
        nickName: String?,
        loginSource: LoginSource?
    ): LoginInfo {
        // Null token fields become empty strings, nickName stays nullable, and a null source falls
        // back to NORMAL_LOGIN. The info is pushed to LoginManager before it is returned, so any
        // callback that receives it finds the same data in LoginManager.
        val loginInfo = LoginInfo(accessToken.orEmpty(), openId.orEmpty(), secUid.orEmpty(), nickName, loginSource ?: LoginSource.NORMAL_LOGIN)
        LoginManager.updateLoginInfo(loginInfo)
        return loginInfo
    }

    /**
     * The login flows copy this handler into a local at their start, so replacing it mid-flow only
     * affects later calls.
     */
    fun setUserConfirmHandler(handler: ((Activity, ValueCallback2<Boolean>) -> Unit)?) {
        userConfirmHandler = handler
    }

    fun setAccessTokenConfirmHandler(handler: ((Activity, String, ValueCallback2<Boolean>) -> Unit)?) {
        accessTokenConfirmHandler = handler
    }

    /**
     * Clears the stored last-login openId, then the LoginManager session; per-openId confirmation
     * flags are left as they are.
     */
    fun logout() {
        setLastLoginOpenId("")
        logoutAccount()
    }

    fun login(
        activity: Activity,
        loginAuthStrategy: LoginAuthStrategy,
        aoLoginType: AOLoginType,
        callback: ResultCallback<LoginInfo>?,
        loginEventCallback: LoginEventListener,
        config: SecUidSourceHolder,
    ) {
        // A strategy value other than these two returns without calling the callback or any event
        // method.
        when (loginAuthStrategy) {
            LoginAuthStrategy.SDK_FORCE_USER_CONFIRM -> loginWithConfirm(
                activity,
                LoginSource.NORMAL_LOGIN,
                aoLoginType,
                callback,
                loginEventCallback,
                config
            )

            LoginAuthStrategy.HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM -> loginHostGranted(
                activity,
                LoginSource.NORMAL_LOGIN,
                aoLoginType,
                callback,
                loginEventCallback,
                config
            )

            else -> {}
        }
    }

    /**
     * 手动登陆流程：策略1，默认需要二次确认
     */
    private fun loginWithConfirm(
        activity: Activity,
        source: LoginSource,
        type: AOLoginType,
        callback: ResultCallback<LoginInfo>?,
        loginEventCallback: LoginEventListener,
        config: SecUidSourceHolder,
    ) {
        // A missing cached result is treated like empty fields, so it takes the no-token branch
        // below.
        val accessTokenResult = LoginManager.getLoginResult()
        val accessToken = accessTokenResult?.accessToken ?: ""
        val openId = accessTokenResult?.openId ?: ""
        val secUid = accessTokenResult?.secUid ?: ""
        val nickName = accessTokenResult?.nickName ?: ""
        // Both the access token and the openId must be non-empty; either one empty means a fresh
        // authorization is needed.
        val hasValidAccessToken = accessToken.isNotEmpty() && openId.isNotEmpty()
        // Handlers are copied once here, so the null checks and the invocations below use the same
        // instances.
        val handlerUserConfirmed = userConfirmHandler
        val handlerAccessTokenConfirm = accessTokenConfirmHandler
        // Decision table: with no token, show the user-confirm dialog if present, else go straight
        // to re-authorization. With a token whose openId is confirmed, log in silently. With a
        // token that is not confirmed, show the token dialog if present, else treat it as
        // confirmed.
        if (!hasValidAccessToken) {
            if (handlerUserConfirmed != null) {
                handlerUserConfirmed.invoke(activity, object : ValueCallback2<Boolean> {
                    override fun onResult(result: Boolean) {
                        handleAuthResult(
                            activity,
                            source,
                            type,
                            callback,
                            config,
                            result,
                            loginEventCallback
                        )
                    }
                })

                // Sent once the handler call returns, whatever the user later answers.
                loginEventCallback.onTriggerPush(
                    type.toLoginTriggerType(),
                    LoginPushType.not_auto_auth
                )
            } else {
                handleAuthResult(activity, source, type, callback, config, true, loginEventCallback)
            }
        } else {
            // A confirmed openId skips all dialogs; reportResult false below means neither click
            // nor result events are sent on this path.
            val isUserConfirmed = isUserConfirmed(openId)
            if (isUserConfirmed) {
                loginWithTokenInfo(
                    activity,
                    source,
                    type,
                    accessToken,
                    openId,
                    secUid,
                    nickName,
                    callback,
                    loginEventCallback,
                    LoginPushType.auto_auth,
                    config,
                    true,
                    false
                )
            } else {
                if (handlerAccessTokenConfirm != null) {
                    handlerAccessTokenConfirm.invoke(
                        activity,
                        accessToken,
                        object : ValueCallback2<Boolean> {
                            override fun onResult(result: Boolean) {
                                loginWithInfo(
                                    activity, source, type, callback,
                                    config, accessToken, openId, secUid, nickName, result,
                                    loginEventCallback
                                )
                            }
                        })

                    loginEventCallback.onTriggerPush(
                        type.toLoginTriggerType(),
                        LoginPushType.auto_auth
                    )
                } else {
                    // With no token dialog the existing token is accepted; loginWithInfo then
                    // stores the confirmation and reports an auth click.
                    loginWithInfo(
                        activity, source, type, callback,
                        config, accessToken, openId, secUid, nickName, true, loginEventCallback
                    )
                }
            }
        }
    }

    /**
     * 手动登陆流程：宿主已授权，无需二次确认
     */
    private fun loginHostGranted(
        activity: Activity,
        source: LoginSource,
        type: AOLoginType,
        callback: ResultCallback<LoginInfo>?,
        loginEventCallback: LoginEventListener,
        config: SecUidSourceHolder,
    ) {
        // Same token read as loginWithConfirm, but an existing token is used without checking or
        // asking for the per-openId confirmation.
        val accessTokenResult = LoginManager.getLoginResult()
        val accessToken = accessTokenResult?.accessToken ?: ""
        val openId = accessTokenResult?.openId ?: ""
        val secUid = accessTokenResult?.secUid ?: ""
        val nickName = accessTokenResult?.nickName ?: ""
        val hasValidAccessToken = accessToken.isNotEmpty() && openId.isNotEmpty()
        val handlerUserConfirmed = userConfirmHandler
        if (!hasValidAccessToken) {
            if (handlerUserConfirmed != null) {
                handlerUserConfirmed.invoke(activity, object : ValueCallback2<Boolean> {
                    override fun onResult(result: Boolean) {
                        handleAuthResult(
                            activity,
                            source,
                            type,
                            callback,
                            config,
                            result,
                            loginEventCallback
                        )
                    }
                })
                loginEventCallback.onTriggerPush(
                    type.toLoginTriggerType(),
                    LoginPushType.not_auto_auth
                )
            } else {
                handleAuthResult(activity, source, type, callback, config, true, loginEventCallback)
            }
        } else {
            // Passing confirmed = true still records the openId as confirmed and reports an auth
            // click with auto_auth.
            loginWithInfo(
                activity,
                source,
                type,
                callback,
                config,
                accessToken,
                openId,
                secUid,
                nickName,
                true,
                loginEventCallback
            )
        }
    }

    /**
     * 处理授权结果
     */
    private fun handleAuthResult(
        context: Activity,
        source: LoginSource,
        type: AOLoginType,
        callback: ResultCallback<LoginInfo>?,
        config: SecUidSourceHolder,
        confirmed: Boolean,
        loginEventCallback: LoginEventListener
    ) {
        // On consent, re-authorizes through LoginManager.login. The openId returned by that login,
        // not the cached one, is the one marked confirmed before the user info is resolved with
        // results reported.
        if (confirmed) {
            loginEventCallback.onTriggerClick(
                type.toLoginTriggerType(),
                LoginClickPosition.ClickPositionAuth,
                LoginPushType.not_auto_auth
            )
            refreshTokenThen(context, type, { accessToken, openId, secUid, nickName ->
                setUserConfirmed(openId, true)
                loginWithTokenInfo(
                    context,
                    source,
                    type,
                    accessToken,
                    openId,
                    secUid,
                    nickName,
                    callback,
                    loginEventCallback,
                    LoginPushType.not_auto_auth,
                    config,
                    true,
                    true
                )
            }, { errorMessage ->
                callback?.onError(Exception(errorMessage))
                // Passes false for the Boolean, whereas the user-cancel branches in this class
                // pass true.
                loginEventCallback.onTriggerResult(
                    type.toLoginTriggerType(),
                    LoginResult.fail,
                    false,
                    LoginPushType.not_auto_auth
                )
            }, config)
        } else {
            // On decline the caller gets the error first, then the cancel click and the fail
            // result are reported.
            callback?.onError(Exception(context.getString(R.string.not_link_douyin_fail)))
            loginEventCallback.onTriggerClick(
                type.toLoginTriggerType(),
                LoginClickPosition.ClickPositionCancel,
                LoginPushType.not_auto_auth
            )
            loginEventCallback.onTriggerResult(
                type.toLoginTriggerType(),
                LoginResult.fail,
                true,
                LoginPushType.not_auto_auth
            )
        }
    }

    private fun loginWithInfo(
        context: Activity,
        source: LoginSource,
        type: AOLoginType,
        callback: ResultCallback<LoginInfo>?,
        config: SecUidSourceHolder,
        accessToken: String,
        openId: String,
        secUid: String,
        nickName: String,
        confirmed: Boolean,
        loginEventCallback: LoginEventListener
    ) {
        if (confirmed) {
            loginEventCallback.onTriggerClick(
                type.toLoginTriggerType(),
                LoginClickPosition.ClickPositionAuth,
                LoginPushType.auto_auth
            )
            // The flag is written before the secUid lookup, so a later login with this openId
            // skips the dialog even if this lookup fails.
            setUserConfirmed(openId, true)
            loginWithTokenInfo(
                context,
                source,
                type,
                accessToken,
                openId,
                secUid,
                nickName,
                callback,
                loginEventCallback,
                LoginPushType.auto_auth,
                config,
                true,
                true
            )
        } else {
            loginEventCallback.onTriggerClick(
                type.toLoginTriggerType(),
                LoginClickPosition.ClickPositionCancel,
                LoginPushType.auto_auth
            )
            loginEventCallback.onTriggerResult(
                type.toLoginTriggerType(),
                LoginResult.fail,
                true,
                LoginPushType.auto_auth
            )
            callback?.onError(Exception(context.getString(R.string.not_link_douyin_fail)))
        }
    }

    /**
     * 用户信息获取逻辑
     */
    fun loginWithTokenInfo(
        context: Activity,
        source: LoginSource,
        type: AOLoginType,
        accessToken: String,
        openId: String,
        secUid: String?,
        nickName: String?,
        callback: ResultCallback<LoginInfo>?,
        loginEventCallback: LoginEventListener,
        pushType: LoginPushType,
        config: SecUidSourceHolder,
        canRetry: Boolean,
        reportResult: Boolean,
    ) {
        // A secUid already in hand lets the login finish synchronously without calling
        // secUidSource. Example: the cached token carries a secUid, so LoginInfo is created and
        // the callback fires within this call.
        if (!secUid.isNullOrEmpty()) {
            val loginInfo = createLoginInfo(accessToken, openId, secUid, nickName, source)
            if (reportResult) {
                loginEventCallback.onTriggerResult(
                    type.toLoginTriggerType(),
                    LoginResult.success,
                    false,
                    pushType
                )
            }
            AppLogger.logInfo(
                tag,
                "fetchUserInfoByAccessToken,secUid is not null，no need to fetch info by net request!"
            )
            callback?.onResult(loginInfo)
            return
        }
        // Otherwise the host's secUidSource resolves the user for this token. TokenLoginCallback
        // carries all the context needed to finish, report, or retry once.
        config.secUidSource.invoke(
            TokenLoginCallback(
                accessToken = accessToken,
                openId = openId,
                source = source,
                reportResult = reportResult,
                loginEventCallback = loginEventCallback,
                loginType = type,
                pushType = pushType,
                callback = callback,
                canRetry = canRetry,
                activity = context,
                config = config
            ), accessToken
        )
    }

    /**
     * 自动登陆流程：策略1-默认不需要二次确认(host需要自行管理是否需要自动登陆)
     */
    private fun autoLoginWithUserInfo(
        source: LoginSource,
        accessToken: String?,
        openId: String?,
        secUid: String?,
        nickName: String?,
        callback: ResultCallback<LoginInfo>?,
        config: SecUidSourceHolder,
    ) {
        // The automatic variant sends no tracking events and never re-authorizes, since it has no
        // Activity; onCompleted counts as an invalid token.
        if (!secUid.isNullOrEmpty()) {
            val loginInfo = createLoginInfo(accessToken, openId, secUid, nickName, source)
            callback?.onResult(loginInfo)
            return
        }
        config.secUidSource.invoke(object : UserInfoCallback {
            override fun onCompleted() {
                AppLogger.logInfo(tag, "tokenInvalid auto login failed!")
                callback?.onError(Exception("tokenInvalid auto login failed!"))
            }

            override fun onSuccess(userInfo: User2) {
                val secUid = userInfo.secUid!!
                val loginInfo = createLoginInfo(
                    accessToken,
                    openId,
                    secUid,
                    userInfo.nickname,
                    source
                )
                callback?.onResult(loginInfo)
            }

            override fun onFailure(e: Exception?) {
                callback?.onError(e)
            }
        }, accessToken.orEmpty())
    }

    /**
     * 自动登录：并发的多次调用共享同一次登录结果
     */
    fun autoLogin(
        context: Context,
        loginAuthStrategy: LoginAuthStrategy,
        callback: ResultCallback<LoginInfo>?,
        config: SecUidSourceHolder
    ) {
        // Registering the callback and test-and-setting the flag happen under one lock, so exactly
        // one caller of a concurrent burst continues. Example: A finds the flag false and runs; B
        // arrives mid-run, is added to the set and returns; the single outcome then reaches A and
        // B once each.
        val alreadyRunning = synchronized(this) {
            addLoginCallback(callback)
            val running = autoLoggingIn
            autoLoggingIn = true
            running
        }
        if (alreadyRunning) {
            AppLogger.logInfo(
                tag,
                "autoLogin,isAutoLoggingIn=true,return but callback will been invoke after finish"
            )
            return
        }
        //包装登陆回调，对一次调用，无论回传回调多少次，仅返回一次，防止多次触发业务问题
        val rc = object : ResultCallback<LoginInfo> {
            override fun onResult(result: LoginInfo?) {
                synchronized(this@AccountLoginDomain) {
                    notifyLoginSuccess(result!!)
                    autoLoggingIn = false
                }
            }

            override fun onError(e: Exception?) {
                synchronized(this@AccountLoginDomain) {
                    notifyLoginFailure(e)
                    autoLoggingIn = false
                }
            }
        }
        // Already logged in: the current info still goes through rc so that waiting callbacks are
        // released and the flag is reset.
        if (isLoggedIn()) {
            AppLogger.logInfo(tag, "autoLogin,has loginIn,not need repeat invoke！")
            rc.onResult(LoginManager.loginInfo!!)
            return
        }
        val accessTokenResult = LoginManager.getLoginResult()
        if (accessTokenResult == null) {
            AppLogger.logInfo(tag, "autoLogin,AccessTokenResult is null")
            rc.onError(Exception("autoLogin,AccessTokenResult is null"))
            return
        }
        val hasAvailableAccessToken =
            !accessTokenResult.accessToken.isNullOrEmpty() && !accessTokenResult.openId.isNullOrEmpty()
        if (hasAvailableAccessToken) {
            when (loginAuthStrategy) {
                // Under forced confirmation, an unconfirmed openId blocks auto login only when the
                // host injected at least one dialog; with neither handler set it proceeds.
                LoginAuthStrategy.SDK_FORCE_USER_CONFIRM -> if (null != userConfirmHandler || accessTokenConfirmHandler != null) {
                    val confirmed = isUserConfirmed(accessTokenResult.openId)
                    if (!confirmed) {
                        AppLogger.logError(
                            tag,
                            "LoginAuthStrategy.SDK_FORCE_USER_CONFIRM,host have inject login confirm dialog and user has not confirmed,auto login failed!"
                        )
                        rc.onError(Exception("LoginAuthStrategy.SDK_FORCE_USER_CONFIRM,host have inject login confirm dialog and user has not confirmed,auto login failed!"))
                        return
                    }
                }

                LoginAuthStrategy.HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM -> AppLogger.logInfo(
                    tag,
                    "LoginAuthStrategy.HOST_GRANT_SDK_NO_NEED_SECONDARY_CONFIRM"
                )

                else -> { /** ignore */
                }
            }
            // Marked as AUTO_LOGIN, so the published LoginInfo tells automatic logins from manual
            // ones.
            autoLoginWithUserInfo(
                LoginSource.AUTO_LOGIN,
                accessTokenResult.accessToken,
                accessTokenResult.openId,
                accessTokenResult.secUid,
                accessTokenResult.nickName,
                rc,
                config
            )
        } else {
            AppLogger.logInfo(
                tag,
                "autoLogin,accessToken is empty || openId is empty,auto login failed!"
            )
            rc.onError(Exception("autoLogin,accessToken is empty || openId is empty,auto login failed!"))
        }
    }

    /**
     * JVM monitors are reentrant, so taking this lock again inside autoLogin's synchronized block
     * does not block.
     */
    private fun addLoginCallback(callback: ResultCallback<LoginInfo>?) {
        synchronized(this) { loginCallbacks.add(callback) }
    }

    private fun notifyLoginSuccess(loginInfo: LoginInfo) {
        synchronized(this) {
            // Callbacks run while the lock is held and in HashSet order, which is not the order
            // they registered.
            for (callback in loginCallbacks) {
                callback?.onResult(loginInfo)
            }
            // Cleared after each run, so a callback is notified once and must register again for
            // the next autoLogin.
            loginCallbacks.clear()
        }
    }

    private fun notifyLoginFailure(e: Exception?) {
        synchronized(this) {
            for (callback in loginCallbacks) {
                callback?.onError(e)
            }
            loginCallbacks.clear()
        }
    }
    //----------------------- inner method -------------------------//
    /**
     * (内部使用api)使用当前登陆数据进行刷新授权
     * @param activity
     * @param type
     * @param onSuccess  accessToken,openId,secUid,nickName
     * @param onFailure  error
     */
    private fun refreshTokenThen(
        activity: Activity?,
        type: AOLoginType,
        onSuccess: (String, String, String?, String?) -> Unit,
        onFailure: (String?) -> Unit,
        config: SecUidSourceHolder,
    ) {
        // A null Activity makes the elvis return from this method after calling onFailure(null),
        // without starting a login.
        LoginManager.login(activity ?: return onFailure(null), type, object : LoginCallback {
            override fun onLoginError(message: String?) {
                // A failed authorization also drops the stored session before the failure is
                // reported.
                logoutAccount()
                onFailure.invoke(message)
            }

            override fun onLoginSuccess(result: LoginResult2) {
                val accessToken = result.accessToken
                val openId = result.openId
                val secUid = result.secUid
                val nickName = result.nickName
                // A login that returns an empty token or openId fails without clearing the current
                // session, unlike onLoginError.
                if (accessToken.isNullOrEmpty() || openId.isNullOrEmpty()) {
                    AppLogger.logError(tag, "refreshTokenThen accessToken is Null Or Empty")
                    onFailure.invoke("accessToken is Null Or Empty")
                    return
                }
                onSuccess.invoke(accessToken, openId, secUid, nickName)
            }
        })
    }

    /**
     * Finishes a manual login once secUidSource answers: onSuccess publishes the info, onFailure
     * reports the error, and onCompleted treats the token as stale and may re-authorize once.
     */
    inner class TokenLoginCallback(
        private val accessToken: String,
        private val openId: String,
        private val source: LoginSource,
        private val reportResult: Boolean,
        private val loginEventCallback: LoginEventListener,
        private val loginType: AOLoginType,
        private val pushType: LoginPushType,
        private val callback: ResultCallback<LoginInfo>?,
        private val canRetry: Boolean,
        private val activity: Activity,
        private val config: SecUidSourceHolder,
    ) : UserInfoCallback {

        /**
         * The host-provided user supplies the secUid and nickname; the token and openId are the
         * ones captured when this callback was built.
         */
        override fun onSuccess(userInfo: User2) {
            val secUid = userInfo.secUid!!
            val loginInfo = createLoginInfo(accessToken, openId, secUid, userInfo.nickname, source)
            if (reportResult) {
                loginEventCallback.onTriggerResult(
                    loginType.toLoginTriggerType(),
                    LoginResult.success,
                    false,
                    pushType
                )
            }
            callback?.onResult(loginInfo)
        }

        /**
         * The caller is told before the fail event is reported, the reverse of the order in
         * onSuccess.
         */
        override fun onFailure(e: Exception?) {
            callback?.onError(e)
            if (reportResult) {
                loginEventCallback.onTriggerResult(
                    loginType.toLoginTriggerType(),
                    LoginResult.fail,
                    false,
                    pushType
                )
            }
        }

        /**
         * canRetry is true on the first pass and the retry re-enters loginWithTokenInfo with
         * false, so at most one re-authorization happens. A second onCompleted ends with the
         * tokenInvalid error. The retry always reports results and does not update the
         * confirmation flag.
         */
        override fun onCompleted() {
            if (canRetry) {
                //防止重复token 超时，重新拉起授权
                refreshTokenThen(
                    activity,
                    loginType,
                    { accessToken1, openId1, secUid1, nickName1 ->
                        loginWithTokenInfo(
                            activity,
                            source,
                            loginType,
                            accessToken1,
                            openId1,
                            secUid1,
                            nickName1,
                            callback,
                            loginEventCallback,
                            pushType,
                            config,
                            false,
                            true
                        )
                        Unit
                    },
                    { message -> callback?.onError(Exception(message)) },
                    config
                )
            } else {
                AppLogger.logInfo(tag, "tokenInvalid after retry")
                callback?.onError(Exception("tokenInvalid after retry"))
            }
        }
    }

    companion object {
        /**
         * File name and the one String key inside the confirmation preferences; every other key in
         * the file is an openId.
         */
        private const val confirmInfoSpName = "user_login_confirm_info"
        private const val lastLoginOpenIdKey = "last_login_user_openid"
    }
}
