package com.bytedance.awemeopen.servicesapi.login

import android.app.Activity
import com.bytedance.bdp.bdpbase.service.BdpService

/**
 * The result comes back through the callback; getAccessTokenResult is nullable, so callers must
 * handle having no token.
 */
interface AoLoginService: BdpService {

    /**
     * 登录
     * @param activity Activity
     * @param loginType AOBaseLoginType
     * @param callback AccessTokenCallback
     */
    fun login(activity: Activity, loginType: AOBaseLoginType, callback: AccessTokenCallback)

    /**
     * 获取登录凭证
     * @return AoAccessTokenResult
     */
    fun getAccessTokenResult(): AoAccessTokenResult?
}
