/*
 * Keeps the current Douyin login token in memory, backed by SharedPreferences from
 * StorageProvider. The stored token is loaded and cached when the object is first initialized.
 * login configures DouYinAuthManager with an AuthConfig and authorizes through
 * LoginCallbackAdapter, whose success path stores the new token via setLoginInfo before notifying
 * the caller. Writes happen only when the token or the open id actually changes.
 */
package com.bytedance.awemeopen.infra.plugs.dyauth

import android.app.Activity
import android.content.Context
import com.bytedance.awemeopen.infra.base.b.StorageProvider
import com.bytedance.awemeopen.servicesapi.BdpServiceLocator
import com.bytedance.awemeopen.servicesapi.context.AoHostService
import com.bytedance.awemeopen.servicesapi.login.AccessTokenCallback
import com.bytedance.awemeopen.servicesapi.login.AoAccessTokenResult

object DyAuthManager {

    /** 存放返回的 token 的 SharePreference 名称。*/
    private var prefsName: String = ""

    /** open_id 在 SP 中保存的键名。*/
    private var openIdKey: String = ""

    /** access token 在 SP 中保存的键名。*/
    private var accessTokenKey: String = ""

    /** 用户登录数据。*/
    private var loginInfo: AoAccessTokenResult? = null
    /**
     * Set after the first load, so later ensureLoaded calls reuse loginInfo instead of reading
     * preferences again.
     */
    @Volatile
    private var initialized = false

    private val contextLazy = lazy {
        BdpServiceLocator.getService(AoHostService::class.java).getApplication()
    }
    private val context: Context
        inline get() {
            return contextLazy.value
        }

    /**
     * Runs after the properties above are initialized, because Kotlin initializes them in
     * declaration order. Placed above contextLazy, it would read that property before it is set.
     */
    init {
        ensureLoaded()
    }

    fun login(activity: Activity, clientKey: String, clientSecret: String, callback: AccessTokenCallback?) {
        val douYinTTAuthConfig = AuthConfig(clientKey, clientSecret)
        DouYinAuthManager.init(douYinTTAuthConfig)
        DouYinAuthManager.authorize(activity, LoginCallbackAdapter(callback))
    }

    fun getLoginInfo(): AoAccessTokenResult? {
        ensureLoaded()
        return loginInfo
    }

    fun setLoginInfo(loginInfo: AoAccessTokenResult?) {
        val old = DyAuthManager.loginInfo
        DyAuthManager.loginInfo = loginInfo
        // For example, replacing a stored token with null writes empty strings, and loadLoginInfo
        // then returns null for them.
        if (!isSameLoginInfo(old, loginInfo)) {
            saveLoginInfo(loginInfo)
        }
    }

    /**
     * 恢复保存的用户登录数据。
     */
    private fun loadLoginInfo(): AoAccessTokenResult? {
        val sp = StorageProvider.getPreferences(context, prefsName)
        val openId = sp.getString(openIdKey, "")
        val accessToken = sp.getString(accessTokenKey, "")
        return if (openId.isNullOrEmpty() || accessToken.isNullOrEmpty()) null else AoAccessTokenResult(
            accessToken,
            openId,
            null,
            null
        )
    }

    /**
     * 保存用户登录数据。
     */
    private fun saveLoginInfo(loginInfo: AoAccessTokenResult?) {
        val editor = StorageProvider.getPreferences(context, prefsName).edit()
        editor.putString(openIdKey, loginInfo?.openId ?: "")
        editor.putString(accessTokenKey, loginInfo?.accessToken ?: "")
        editor.apply()
    }

    private class LoginCallbackAdapter(
        private val callback: AccessTokenCallback?
    ) : AuthCallback {
        override fun onSuccess(accessToken: String, openId: String) {
            // 自动保存用户登录数据
            val loginInfo = AoAccessTokenResult(accessToken, openId, null, null)
            setLoginInfo(loginInfo)
            callback?.onSuccess(loginInfo)
        }

        override fun onError(errorCode: Int, errorMessage: String?) {
            // For errorCode 5 and a null message, the caller receives "douyin auth login fail:
            // 5,null".
            callback?.onError("douyin auth login fail: $errorCode,$errorMessage")
        }
    }

    /**
     * Counts as the same when the results are equal or when both token and open id match. So two
     * nulls, or results that differ only in their other fields, skip the write.
     */
    private fun isSameLoginInfo(first: AoAccessTokenResult?, second: AoAccessTokenResult?): Boolean {
        return first == second || (first?.accessToken == second?.accessToken
                && first?.openId == second?.openId)
    }

    private fun ensureLoaded() {
        if (!initialized) {
            loginInfo = loadLoginInfo()
            initialized = true
        }
    }
}
