/*
 * Declares the account operations a caller can invoke through one object, together with a Factory
 * that builds the default implementation. Apart from getAccountApi, no member returns a value. Any
 * outcome therefore reaches callers through a callback or request argument, where a method has
 * one. Factory.createAccountService first lets PatchProxy supply the instance and otherwise
 * constructs AccountServiceImpl2 from the given context.
 */
package com.garnomex.commonbiz.auth.account

import android.content.Context
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.account.a.b.af
import com.bytedance.sdk.account.a.b.ao
import com.bytedance.sdk.account.a.b.l
import com.bytedance.sdk.account.a.b.n
import com.bytedance.sdk.account.a.b.q
import com.bytedance.sdk.account.a.b.x
import com.bytedance.sdk.account.a.i
import com.bytedance.sdk.account.i.b.a.aa
import com.bytedance.sdk.account.i.b.a.j
import com.bytedance.sdk.account.i.b.a.o
import com.bytedance.sdk.account.i.b.a.s
import com.bytedance.sdk.account.i.b.a.u
import com.bytedance.sdk.account.i.b.a.v
import com.bytedance.sdk.account.platform.w

interface AccountService {

    /**
     * All text arguments and the callback are nullable here. sendType, usage, verifyType and
     * expireTime are plain Ints and cannot be null.
     */
    fun sendVerifyCode(
        phone: String?,
        sendType: Int,
        usage: Int,
        captcha: String?,
        verifyType: Int,
        expireTime: Int,
        ticket: String?,
        extraInfo: String?,
        extra: Map<*, *>?,
        callback: v?
    )

    fun postForm(mobile: String, type: Int, extra: Map<String, String>?, callback: v?)

    fun queryStatus(token: String, type: Int, flag: Boolean, callback: aa?)

    fun requestByPlatform(
        token: String,
        callback: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.b>?
    )

    fun sendSms(mobile: String, ticket: String?, bizType: Int, callback: v?)

    fun bindMobile(
        phone: String,
        countryCode: String,
        code: String?,
        bizType: Int,
        callback: com.bytedance.sdk.account.i.b.a.b?
    )

    fun unbindMobile(phone: String, countryCode: String?, ticket: String?, bizType: Int, callback: v?)

    /**
     * Unlike loginByEmail and the other login-style methods below, resultCallback is non-null
     * here, so callers must always supply one.
     */
    fun authorizeWithPlatformId(
        phone: String,
        countryCode: String,
        code: String?,
        usage: Long,
        ticket: String?,
        extra: Map<*, *>?,
        resultCallback: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>
    )

    /**
     * loginWithCallback, refreshToken, refreshTokenSilent, checkLoginStatus, fetchUserInfo and
     * updateUserInfo take the same argument types: three Strings, a Long, a nullable Map and a
     * callback. Only the callback type separates some of them, so callers must pick the method by
     * name rather than by shape.
     */
    fun loginByEmail(
        email: String,
        password: String,
        captcha: String,
        usage: Long,
        ticket: Map<*, *>?,
        resultCallback: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>?
    )

    fun loginWithCallback(
        email: String,
        password: String,
        captcha: String,
        usage: Long,
        ticket: Map<*, *>?,
        callback: com.ss.android.account.g?
    )

    /**
     * request is non-null here, as in bindThirdParty, while most other methods accept a null
     * callback or request.
     */
    fun registerByPhone(
        phone: String?,
        countryCode: String?,
        code: String?,
        request: ao
    )

    fun registerByEmail(
        email: String?,
        password: String?,
        confirmPassword: String?,
        request: q?
    )

    fun sendResetCode(
        phone: String,
        email: String,
        type: String?,
        request: com.bytedance.sdk.account.i.b.a.d?
    )

    fun resetPassword(
        phone: String,
        code: String,
        resetType: String?,
        request: com.bytedance.sdk.account.i.b.a.f?
    )

    fun verifyIdentity(
        phone: String,
        countryCode: String,
        identity: String?,
        request: j?
    )

    fun changePassword(
        phone: String,
        countryCode: String,
        oldPassword: String?,
        request: o?
    )

    fun bindThirdParty(
        authCode: String?,
        thirdPlatform: String?,
        newUser: String?,
        extra: String?,
        request: af
    )

    fun unbindThirdParty(
        platformId: String?,
        platformSource: String?,
        platformUid: String?,
        extra: String?,
        request: n?
    )

    fun setPlatformCallback(platformAuth: w?)

    fun notifyStatus(status: Int, callback: s?)

    fun requestByType(errorCode: Int, errorMessage: String?, callback: x?)

    fun setPlatform(callback: com.bytedance.sdk.account.platform.a.b)

    fun authorizeWithPlatform(callback: com.bytedance.sdk.account.platform.a.b?, platformId: String? = null)

    fun updateProfile(
        userName: String,
        avatarUrl: String,
        nickname: String,
        operation: String?,
        request: u?
    )

    /**
     * submitForm requires a non-null avatar while submitFormWithCallback accepts null. The two
     * also differ in the type of their final argument.
     */
    fun submitForm(
        email: String,
        password: String,
        avatar: String,
        deviceId: String?,
        extra: Map<String, String>?,
        operation: com.bytedance.sdk.account.i.b.a.a_2?
    )

    fun submitFormWithCallback(
        email: String,
        password: String,
        avatar: String?,
        deviceId: String?,
        extra: Map<String, String>?,
        request: com.bytedance.sdk.account.i.b.a.c?
    )

    fun setAutoLogin(enable: Boolean, callback: l?)

    fun getAccountApi(): i

    fun logout()

    fun refreshToken(
        account: String,
        password: String,
        captcha: String,
        usage: Long,
        ticket: Map<*, *>?,
        callback: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>?
    )

    fun refreshTokenSilent(
        account: String,
        password: String,
        captcha: String,
        usage: Long,
        ticket: Map<*, *>?,
        callback: com.ss.android.account.g?
    )

    fun checkLoginStatus(
        account: String,
        password: String,
        captcha: String,
        usage: Long,
        ticket: Map<*, *>?,
        callback: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>?
    )

    fun fetchUserInfo(
        token: String,
        secret: String,
        extra: String,
        usage: Long,
        fields: Map<*, *>?,
        callback: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>?
    )

    fun updateUserInfo(
        token: String,
        secret: String,
        extra: String,
        usage: Long,
        fields: Map<*, *>?,
        callback: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>?
    )

    companion object Factory {
        // Read by createAccountService on every call. It starts as null.
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // If PatchProxy reports its result as supported, that result is cast to AccountService,
        // and the cast throws if the result is null or of another type. Otherwise each call builds
        // a new AccountServiceImpl2, so callers that need one shared instance must keep it
        // themselves.
        fun createAccountService(context: Context): AccountService {
            val proxyResult: PatchProxyResult =
                PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 17256)
            if (proxyResult.isSupported) {
                return proxyResult.result as AccountService
            }
            return AccountServiceImpl2(context)
        }
    }
}
