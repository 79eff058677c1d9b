/*
 * Base AoLoginService whose subclasses only supply the client key and secret. login passes them,
 * with the caller's callback, to DyAuthManager, and the stored token is read back from the same
 * manager.
 */
package com.bytedance.awemeopen.infra.plugs.dyauth

import android.app.Activity
import com.bytedance.awemeopen.servicesapi.login.AccessTokenCallback
import com.bytedance.awemeopen.servicesapi.login.AoAccessTokenResult
import com.bytedance.awemeopen.servicesapi.login.AOBaseLoginType
import com.bytedance.awemeopen.servicesapi.login.AoLoginService

/**
 * AoLoginService 的抖音授权实现基类。
 *
 * 内部提供 douyin-auth 实现的登录和登录结果获取实现。
 */
abstract class AoLoginServiceDyAuthImpl : AoLoginService {
    abstract fun getClientKey(): String

    abstract fun getClientSecret(): String

    /**
     * 取授权登录。
     */
    override fun getAccessTokenResult(): AoAccessTokenResult? {
        // Null when no token is stored or when either saved field is empty.
        return DyAuthManager.getLoginInfo()
    }

    /**
     * 实现 douyin 的授权流程。
     */
    override fun login(activity: Activity, type: AOBaseLoginType, callback: AccessTokenCallback) {
        DyAuthManager.login(activity, getClientKey(), getClientSecret(), callback)
    }
}
