/*
 * Implements AccountService by passing each request to one of two SDK clients built from the same
 * Context. Phone, email, password, status and binding calls go to bdAccountApi. Calls that take a
 * platform, platformAppId or platform name go to platformApiClient. Each override except
 * getAccountApi, and each callback method, first offers its arguments to PatchProxy and returns
 * early when the result reports isSupported. Some platform-token responses and platform
 * authorization errors are routed through checkSecurity, with a retry that repeats the original
 * call and a fallback that hands the original result to the caller. Authorization state lives in
 * three lazily filled fields that logout tears down and sets back to null.
 */
package com.garnomex.commonbiz.auth.account

import android.content.Context
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity
import com.garnomex.lib.base.utils.safeToInt
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.account.a.b.af
import com.bytedance.sdk.account.a.b.ao
import com.bytedance.sdk.account.a.b.l
import com.bytedance.sdk.account.a.b.n
import com.bytedance.sdk.account.a.b.q
import com.bytedance.sdk.account.a.b.x
import com.bytedance.sdk.account.a.d.ah
import com.bytedance.sdk.account.i.b.a.aa
import com.bytedance.sdk.account.platform.api.k
import com.bytedance.sdk.account.platform.w
import com.ss.android.account.g

/**
 * One instance holds one Context for its whole life. Both SDK clients and every platform callback
 * proxy are built from that Context, so all of them act for the same app context.
 */
class AccountServiceImpl2(private val context: Context) : AccountService {
    /**
     * Obtained once at construction from com.bytedance.sdk.account.f.g. Every call that is not a
     * platform call uses this one instance, and getAccountApi hands out this same instance.
     */
    private val bdAccountApi: com.bytedance.sdk.account.a.i = com.bytedance.sdk.account.f.g.b(context)
    /**
     * A second client from the same factory, built at construction. Only the platform token and
     * authorization methods use it, from loginByEmail through authorizeWithPlatformId.
     */
    private val platformApiClient: com.bytedance.sdk.account.a.m = com.bytedance.sdk.account.f.g.d(context)

    /**
     * The outer companion holds the redirect field and the static security entry point. The
     * anonymous callbacks declared inside the methods also resolve changeQuickRedirect to this
     * companion, because an anonymous object cannot declare one.
     */
    companion object {
        // Starts as null and is only read here, when it is passed to PatchProxy. JvmField makes it
        // a plain static field. Each nested callback class declares its own field of the same
        // name, so they do not share this one.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // The single static route from a response or error to onSecurityRequired. Every caller
        // passes, as onCheckSuccess, a lambda that repeats its own request with the same inputs.
        // As onCheckFailed, every caller passes a lambda that gives the original response or error
        // to the caller's callback.
        @JvmStatic
        private fun checkSecurity(
            service: AccountServiceImpl2,
            securityCode: Int,
            onCheckSuccess: () -> Unit,
            onCheckFailed: () -> Unit
        ) {
            // Because this is a static companion method, the PatchProxy call passes null as the
            // receiver and true as the flag. The instance methods below pass this and false
            // instead.
            if (PatchProxy.proxy(
                    arrayOf<Any?>(service, securityCode, onCheckSuccess, onCheckFailed),
                    null,
                    changeQuickRedirect,
                    true,
                    17248
                ).isSupported
            ) {
                return
            }
            // The two lambdas are forwarded under new names, onReady and onFail, together with the
            // code exactly as the caller supplied it.
            service.onSecurityRequired(
                code = securityCode,
                onReady = onCheckSuccess,
                onFail = onCheckFailed
            )
        }
    }

    /**
     * Receives a security code that came from response.f or from a nonzero error code, together
     * with the retry and fallback lambdas built by the callers of checkSecurity.
     */
    private fun onSecurityRequired(
        code: Int,
        onReady: () -> Unit,
        onFail: () -> Unit
    ) {
    }

    /**
     * Returns the instance field rather than building a new client. It is the only override here
     * with no PatchProxy check, so it always returns bdAccountApi.
     */
    override fun getAccountApi(): com.bytedance.sdk.account.a.i = bdAccountApi

    /**
     * Forwards all six values unchanged to bdAccountApi and wraps the callback in
     * AccountCallbackWrapper. A null callback is still wrapped, so the SDK always receives a
     * non-null listener, and the wrapper drops events when its inner callback is null.
     */
    override fun submitForm(
        mobile: String,
        code: String,
        profileKey: String,
        description: String?,
        extra: Map<String, String>?,
        callback: com.bytedance.sdk.account.i.b.a.a_2?
    ) {
        // The arguments go to PatchProxy in declaration order, with this as the receiver. If the
        // result isSupported, the method ends here and bdAccountApi is never called.
        if (PatchProxy.proxy(
                arrayOf<Any?>(mobile, code, profileKey, description, extra, callback),
                this,
                changeQuickRedirect,
                false,
                17219
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(
            mobile,
            code,
            profileKey,
            description,
            extra,
            AccountCallbackWrapper(callback)
        )
    }

    /**
     * Wraps the caller's callback in SendSmsCallbackWrapper before the request. verificationToken
     * may be null, and operation is an Int passed through without any range check.
     */
    override fun sendSms(
        mobile: String,
        verificationToken: String?,
        operation: Int,
        callback: com.bytedance.sdk.account.i.b.a.v?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(mobile, verificationToken, operation, callback),
                this,
                changeQuickRedirect,
                false,
                17217
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(mobile, verificationToken, operation, SendSmsCallbackWrapper(callback))
    }

    /**
     * Forwards mobile, password and the optional extra in that order. The callback goes through
     * LoginCallbackWrapper, which calls its base class before forwarding the String-carrying
     * result.
     */
    override fun verifyIdentity(
        mobile: String,
        password: String,
        extra: String?,
        callback: com.bytedance.sdk.account.i.b.a.j?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(mobile, password, extra, callback),
                this,
                changeQuickRedirect,
                false,
                17241
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(mobile, password, extra, LoginCallbackWrapper(callback))
    }

    /**
     * Forwards the email address, password and nullable source with EmailCallbackWrapper around
     * the callback. No value is checked or trimmed here before it reaches bdAccountApi.
     */
    override fun resetPassword(
        emailAddress: String,
        password: String,
        source: String?,
        callback: com.bytedance.sdk.account.i.b.a.f?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(emailAddress, password, source, callback),
                this,
                changeQuickRedirect,
                false,
                17247
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(emailAddress, password, source, EmailCallbackWrapper(callback))
    }

    /**
     * Passes the flag and the caller's listener straight to bdAccountApi with no wrapper in
     * between. The SDK therefore calls the caller's listener directly.
     */
    override fun setAutoLogin(
        enabled: Boolean,
        call: l?
    ) {
        // The argument array stores the Boolean as a Byte: enabled true becomes 1 and false
        // becomes 0. Only this array sees the byte; bdAccountApi still receives the original
        // Boolean.
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (enabled) 1 else 0).toByte(), call),
                this,
                changeQuickRedirect,
                false,
                17220
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(enabled, call)
    }

    /**
     * Unlike most methods here, this one calls the b overload of bdAccountApi. The listener is
     * non-null and is passed without a wrapper, and all three strings may be null.
     */
    override fun registerByPhone(
        phone: String?,
        smsCode: String?,
        password: String?,
        call: ao
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(phone, smsCode, password, call),
                this,
                changeQuickRedirect,
                false,
                17227
            ).isSupported
        ) {
            return
        }
        bdAccountApi.b(phone, smsCode, password, call)
    }

    /**
     * Sends the token request through platformApiClient.b and inspects the response before the
     * caller sees it. When d() returns true, checkSecurity gets response.f and a retry that calls
     * loginByEmail again with the very same arguments. That retry issues a fresh request with a
     * fresh interceptor, so another positive d() would start another check.
     */
    override fun loginByEmail(
        platformAppId: String,
        platform: String,
        accessToken: String,
        expires: Long,
        extendInfo: Map<*, *>?,
        call: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(platformAppId, platform, accessToken, expires, extendInfo, call),
                this,
                changeQuickRedirect,
                false,
                17240
            ).isSupported
        ) {
            return
        }
        platformApiClient.b(
            platformAppId,
            platform,
            accessToken,
            expires,
            extendInfo,
            object : com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i> {
                // The SDK calls this one override with the response. Its PatchProxy check uses the
                // outer companion's changeQuickRedirect, and the number passed differs from the
                // enclosing method's.
                override fun a(response: com.bytedance.sdk.account.a.a.i?) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(response),
                            this,
                            changeQuickRedirect,
                            false,
                            17202
                        ).isSupported
                    ) {
                        return
                    }
                    // A null response makes response?.d() null, and null == true is false. So a
                    // null response skips the security path and reaches call as null through the
                    // else branch.
                    if (response?.d() == true) {
                        // response cannot be null in this branch because d() was just called on
                        // it. Its f field is passed as the security code without any check for
                        // zero.
                        checkSecurity(
                            this@AccountServiceImpl2,
                            response.f,
                            onCheckSuccess = {
                                loginByEmail(
                                    platformAppId,
                                    platform,
                                    accessToken,
                                    expires,
                                    extendInfo,
                                    call
                                )
                            },
                            onCheckFailed = {
                                call?.a(response)
                            }
                        )
                    } else {
                        // Reached when the response is null or d() is not true. If the caller
                        // passed a null call, the response is dropped without notice.
                        call?.a(response)
                    }
                }
            })
    }

    /**
     * Has the same first two parameters as submitForm but a different callback type. The callback
     * goes to bdAccountApi as it is, with no wrapper, and the six values keep their declared
     * order.
     */
    override fun submitFormWithCallback(
        mobile: String,
        code: String,
        loginUserName: String?,
        password: String?,
        extras: Map<String, String>?,
        call: com.bytedance.sdk.account.i.b.a.c?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(mobile, code, loginUserName, password, extras, call),
                this,
                changeQuickRedirect,
                false,
                17242
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(
            mobile,
            code,
            loginUserName,
            password,
            extras,
            call
        )
    }

    /**
     * Keep the argument order when changing this method: mobile, code, password, then the nullable
     * loginUserName. The callback is wrapped in UpdateProfileCallbackWrapper.
     */
    override fun updateProfile(
        mobile: String,
        code: String,
        password: String,
        loginUserName: String?,
        callback: com.bytedance.sdk.account.i.b.a.u?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(mobile, code, password, loginUserName, callback),
                this,
                changeQuickRedirect,
                false,
                17235
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(mobile, code, password, loginUserName, UpdateProfileCallbackWrapper(callback))
    }

    /**
     * Forwards accRetToken before extUid, exactly as received. bindThirdParty declares these two
     * the other way round, so each method must keep its own order when calling bdAccountApi.
     */
    override fun unbindThirdParty(
        platformId: String?,
        platformUserId: String?,
        accRetToken: String?,
        extUid: String?,
        call: n?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(platformId, platformUserId, accRetToken, extUid, call),
                this,
                changeQuickRedirect,
                false,
                17238
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(platformId, platformUserId, accRetToken, extUid, call)
    }

    /**
     * Here extUid comes before accRetToken, in the opposite order to unbindThirdParty. The
     * non-null af listener is passed without a wrapper.
     */
    override fun bindThirdParty(
        platformId: String?,
        platformUserId: String?,
        extUid: String?,
        accRetToken: String?,
        call: af
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(platformId, platformUserId, extUid, accRetToken, call),
                this,
                changeQuickRedirect,
                false,
                17215
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(platformId, platformUserId, extUid, accRetToken, call)
    }

    /**
     * Passes all ten values to bdAccountApi in their declared order, including the nullable
     * password and the extras map. The callback type matches sendSms, but here it is passed
     * unwrapped rather than through SendSmsCallbackWrapper.
     */
    override fun sendVerifyCode(
        mobile: String?,
        screenHei: Int,
        userId: Int,
        loginRequestKey: String?,
        usage: Int,
        loginType: Int,
        callbackKey: String?,
        password: String?,
        extras: Map<*, *>?,
        callback: com.bytedance.sdk.account.i.b.a.v?
    ) {
        // The array lists all ten arguments in the same order as the parameters, with the Ints
        // boxed as they are.
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    mobile, screenHei, userId, loginRequestKey, usage, loginType, callbackKey, password, extras,
                    callback
                ),
                this,
                changeQuickRedirect,
                false,
                17234
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(
            mobile,
            screenHei,
            userId,
            loginRequestKey,
            usage,
            loginType,
            callbackKey,
            password,
            extras,
            callback
        )
    }

    /**
     * Forwards code, password and the nullable description, with PasswordCallbackWrapper around
     * the callback.
     */
    override fun sendResetCode(
        code: String,
        password: String,
        description: String?,
        callback: com.bytedance.sdk.account.i.b.a.d?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(code, password, description, callback),
                this,
                changeQuickRedirect,
                false,
                17225
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(code, password, description, PasswordCallbackWrapper(callback))
    }

    /**
     * Calls bdAccountApi with the string code, the Int and the Boolean, and wraps the aa listener
     * in QueryCallbackWrapper. The response type of that listener is j, not the generic f used by
     * the other wrappers.
     */
    override fun queryStatus(
        code: String,
        verificationCode: Int,
        smsToken: Boolean,
        callback: aa?
    ) {
        // As in setAutoLogin, smsToken is packed as a Byte only for the argument array; for
        // example, smsToken false becomes 0.
        if (PatchProxy.proxy(
                arrayOf<Any?>(code, verificationCode, (if (smsToken) 1 else 0).toByte(), callback),
                this,
                changeQuickRedirect,
                false,
                17218
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(code, verificationCode, smsToken, QueryCallbackWrapper(callback))
    }

    /**
     * Forwards email, password and phone in that order, all nullable, with the q listener
     * unwrapped.
     */
    override fun registerByEmail(
        email: String?,
        password: String?,
        phone: String?,
        call: q?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(email, password, phone, call),
                this,
                changeQuickRedirect,
                false,
                17226
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(email, password, phone, call)
    }

    /**
     * Passes the Int type, the nullable value and the listener straight to bdAccountApi. No check
     * limits which type values are allowed.
     */
    override fun requestByType(
        type: Int,
        value: String?,
        call: x?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(type, value, call),
                this,
                changeQuickRedirect,
                false,
                17221
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(type, value, call)
    }

    /**
     * Uses the same callback type as sendSms and unbindMobile but leaves it unwrapped, so this
     * callback is not run through any wrapper in this class.
     */
    override fun postForm(
        mobile: String,
        userId: Int,
        extras: Map<String, String>?,
        callback: com.bytedance.sdk.account.i.b.a.v?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(mobile, userId, extras, callback),
                this,
                changeQuickRedirect,
                false,
                17233
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(mobile, userId, extras, callback)
    }

    /**
     * Wraps the callback in UnbindMobileCallbackWrapper. That wrapper has the same body as
     * SendSmsCallbackWrapper but its own PatchProxy numbers. openId and bindId may be null.
     */
    override fun unbindMobile(
        mobile: String,
        openId: String?,
        bindId: String?,
        userId: Int,
        call: com.bytedance.sdk.account.i.b.a.v?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(mobile, openId, bindId, userId, call),
                this,
                changeQuickRedirect,
                false,
                17230
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(mobile, openId, bindId, userId, UnbindMobileCallbackWrapper(call))
    }

    /**
     * Forwards mobile, code, the nullable openId and userId, with BindMobileCallbackWrapper around
     * the callback.
     */
    override fun bindMobile(
        mobile: String,
        code: String,
        openId: String?,
        userId: Int,
        callback: com.bytedance.sdk.account.i.b.a.b?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(mobile, code, openId, userId, callback),
                this,
                changeQuickRedirect,
                false,
                17239
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(mobile, code, openId, userId, BindMobileCallbackWrapper(callback))
    }

    /**
     * Passes mobile, code and the nullable extUid, and routes the callback through
     * MobileCodeCallbackWrapper.
     */
    override fun changePassword(
        mobile: String,
        code: String,
        extUid: String?,
        callback: com.bytedance.sdk.account.i.b.a.o?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(mobile, code, extUid, callback),
                this,
                changeQuickRedirect,
                false,
                17243
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(mobile, code, extUid, MobileCodeCallbackWrapper(callback))
    }

    /**
     * Same interception pattern as loginByEmail, but the request goes through platformApiClient.e.
     * A positive d() leads to a retry that calls refreshToken with the original six arguments.
     */
    override fun refreshToken(
        platformAppId: String,
        platform: String,
        accessToken: String,
        expires: Long,
        extendInfo: Map<*, *>?,
        call: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(platformAppId, platform, accessToken, expires, extendInfo, call),
                this,
                changeQuickRedirect,
                false,
                17228
            ).isSupported
        ) {
            return
        }
        platformApiClient.e(
            platformAppId,
            platform,
            accessToken,
            expires,
            extendInfo,
            object : com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i> {
                override fun a(response: com.bytedance.sdk.account.a.a.i?) {
                    // The callback's own PatchProxy check runs first. If it is supported, neither
                    // the security path nor call is reached for this response.
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(response),
                            this,
                            changeQuickRedirect,
                            false,
                            17205
                        ).isSupported
                    ) {
                        return
                    }
                    // Null and d()-false responses both skip checkSecurity and go straight to
                    // call.
                    if (response?.d() == true) {
                        // If the check fails, the caller gets the response that triggered the
                        // check, not a new one.
                        checkSecurity(
                            this@AccountServiceImpl2,
                            response.f,
                            onCheckSuccess = {
                                refreshToken(
                                    platformAppId,
                                    platform,
                                    accessToken,
                                    expires,
                                    extendInfo,
                                    call
                                )
                            },
                            onCheckFailed = {
                                call?.a(response)
                            }
                        )
                    } else {
                        call?.a(response)
                    }
                }
            })
    }

    /**
     * Sends authCode in the token position through platformApiClient.a. The interception works as
     * in loginByEmail: when d() is true the retry repeats checkLoginStatus, otherwise the response
     * is delivered directly.
     */
    override fun checkLoginStatus(
        platformAppId: String,
        platform: String,
        authCode: String,
        expires: Long,
        extendInfo: Map<*, *>?,
        call: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(platformAppId, platform, authCode, expires, extendInfo, call),
                this,
                changeQuickRedirect,
                false,
                17224
            ).isSupported
        ) {
            return
        }
        platformApiClient.a(
            platformAppId,
            platform,
            authCode,
            expires,
            extendInfo,
            object : com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i> {
                override fun a(response: com.bytedance.sdk.account.a.a.i?) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(response),
                            this,
                            changeQuickRedirect,
                            false,
                            17208
                        ).isSupported
                    ) {
                        return
                    }
                    // Only the case where d() returns true starts the security path. Every other
                    // case, null included, ends in the else branch.
                    if (response?.d() == true) {
                        checkSecurity(
                            this@AccountServiceImpl2,
                            response.f,
                            onCheckSuccess = {
                                checkLoginStatus(
                                    platformAppId,
                                    platform,
                                    authCode,
                                    expires,
                                    extendInfo,
                                    call
                                )
                            },
                            onCheckFailed = {
                                call?.a(response)
                            }
                        )
                    } else {
                        call?.a(response)
                    }
                }
            })
    }

    /**
     * Forwards the Int status type with StatusCallbackWrapper around the callback. statusType is
     * not validated here.
     */
    override fun notifyStatus(
        statusType: Int,
        callback: com.bytedance.sdk.account.i.b.a.s?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(statusType, callback),
                this,
                changeQuickRedirect,
                false,
                17232
            ).isSupported
        ) {
            return
        }
        bdAccountApi.a(statusType, StatusCallbackWrapper(callback))
    }

    /**
     * Goes through platformApiClient.d and uses the same response handling as checkLoginStatus,
     * but its retry calls fetchUserInfo.
     */
    override fun fetchUserInfo(
        platformAppId: String,
        platform: String,
        authCode: String,
        expires: Long,
        extendInfo: Map<*, *>?,
        call: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(platformAppId, platform, authCode, expires, extendInfo, call),
                this,
                changeQuickRedirect,
                false,
                17216
            ).isSupported
        ) {
            return
        }
        platformApiClient.d(
            platformAppId,
            platform,
            authCode,
            expires,
            extendInfo,
            object : com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i> {
                override fun a(response: com.bytedance.sdk.account.a.a.i?) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(response),
                            this,
                            changeQuickRedirect,
                            false,
                            17211
                        ).isSupported
                    ) {
                        return
                    }
                    // Here too, response.f is the code handed to checkSecurity whenever d() is
                    // true.
                    if (response?.d() == true) {
                        checkSecurity(
                            this@AccountServiceImpl2,
                            response.f,
                            onCheckSuccess = {
                                fetchUserInfo(
                                    platformAppId,
                                    platform,
                                    authCode,
                                    expires,
                                    extendInfo,
                                    call
                                )
                            },
                            onCheckFailed = {
                                call?.a(response)
                            }
                        )
                    } else {
                        call?.a(response)
                    }
                }
            })
    }

    /**
     * Goes through platformApiClient.c with profileKey in the third position. When d() is true,
     * the retry repeats updateUserInfo with unchanged arguments.
     */
    override fun updateUserInfo(
        platformAppId: String,
        platform: String,
        profileKey: String,
        expires: Long,
        extendInfo: Map<*, *>?,
        call: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(platformAppId, platform, profileKey, expires, extendInfo, call),
                this,
                changeQuickRedirect,
                false,
                17229
            ).isSupported
        ) {
            return
        }
        platformApiClient.c(
            platformAppId,
            platform,
            profileKey,
            expires,
            extendInfo,
            object : com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i> {
                override fun a(response: com.bytedance.sdk.account.a.a.i?) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(response),
                            this,
                            changeQuickRedirect,
                            false,
                            17214
                        ).isSupported
                    ) {
                        return
                    }
                    // Same branch rule as the other four intercepted platform methods: only d()
                    // true leads to checkSecurity.
                    if (response?.d() == true) {
                        checkSecurity(
                            this@AccountServiceImpl2,
                            response.f,
                            onCheckSuccess = {
                                updateUserInfo(
                                    platformAppId,
                                    platform,
                                    profileKey,
                                    expires,
                                    extendInfo,
                                    call
                                )
                            },
                            onCheckFailed = {
                                call?.a(response)
                            }
                        )
                    } else {
                        call?.a(response)
                    }
                }
            })
    }

    /**
     * Calls the same b method as loginByEmail but with a g callback, passed straight through.
     * Responses from this path never go through checkSecurity.
     */
    override fun loginWithCallback(
        platformAppId: String,
        platform: String,
        accessToken: String,
        expires: Long,
        extendInfo: Map<*, *>?,
        callback: g?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(platformAppId, platform, accessToken, expires, extendInfo, callback),
                this,
                changeQuickRedirect,
                false,
                17222
            ).isSupported
        ) {
            return
        }
        platformApiClient.b(platformAppId, platform, accessToken, expires, extendInfo, callback)
    }

    /**
     * Calls platformApiClient.a with the g callback and without interception. Responses arrive at
     * the caller exactly as the SDK produces them.
     */
    override fun refreshTokenSilent(
        platformAppId: String,
        platform: String,
        authCode: String,
        expires: Long,
        extendInfo: Map<*, *>?,
        callback: g?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(platformAppId, platform, authCode, expires, extendInfo, callback),
                this,
                changeQuickRedirect,
                false,
                17236
            ).isSupported
        ) {
            return
        }
        platformApiClient.a(platformAppId, platform, authCode, expires, extendInfo, callback)
    }

    /**
     * The only platform call with just two arguments. The listener, which has a response type
     * different from the token calls, is passed straight through.
     */
    override fun requestByPlatform(
        platform: String,
        call: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.b>?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(platform, call),
                this,
                changeQuickRedirect,
                false,
                17223
            ).isSupported
        ) {
            return
        }
        platformApiClient.a(platform, call)
    }

    /**
     * The only token call that also takes an extra string. The non-null listener goes straight to
     * platformApiClient with no security interception.
     */
    override fun authorizeWithPlatformId(
        platformAppId: String,
        platform: String,
        token: String?,
        expires: Long,
        extra: String?,
        extendInfo: Map<*, *>?,
        call: com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.i>
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(platformAppId, platform, token, expires, extra, extendInfo, call),
                this,
                changeQuickRedirect,
                false,
                17244
            ).isSupported
        ) {
            return
        }
        platformApiClient.a(platformAppId, platform, token, expires, extra, extendInfo, call)
    }

    /**
     * Filled lazily by the first call among setPlatform, setPlatformCallback and
     * authorizeWithPlatform. logout calls c on it and sets it back to null.
     */
    private var platformApi: k? = null
    /**
     * Built once, on the first setPlatformCallback, and reused until logout clears it. It keeps
     * the callback from the call that created it.
     */
    private var platformCallbackProxy: w? = null
    /**
     * Holds either a PlatformCallbackWrapper or a PlatformCallbackProxy2, whichever
     * authorizeWithPlatform builds first. It then stays in place for later calls until logout.
     */
    private var callbackProxy: com.bytedance.sdk.account.platform.a.b? = null

    /**
     * Makes sure platformApi exists, then registers callBack with it through its a method,
     * unwrapped. It does not touch either cached proxy field.
     */
    override fun setPlatform(callBack: com.bytedance.sdk.account.platform.a.b) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(callBack),
                this,
                changeQuickRedirect,
                false,
                17237
            ).isSupported
        ) {
            return
        }
        if (platformApi == null) {
            // Fetched from the platform service locator by the k class. The same step is repeated
            // in setPlatformCallback and authorizeWithPlatform, so any of the three may run first.
            platformApi = com.bytedance.sdk.account.platform.a.e.a(k::class.java)
        }
        platformApi?.a(callBack)
    }

    /**
     * Registers a security-aware proxy instead of the raw callback. Because the proxy is built
     * only when the field is null, a later call with a different callback re-registers the first
     * proxy, still holding the first callback, until logout.
     */
    override fun setPlatformCallback(callback: w?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(callback),
                this,
                changeQuickRedirect,
                false,
                17231
            ).isSupported
        ) {
            return
        }
        if (platformApi == null) {
            platformApi = com.bytedance.sdk.account.platform.a.e.a(k::class.java)
        }
        if (platformCallbackProxy == null) {
            // The proxy holds this service so that its error path can call setPlatformCallback
            // again after a passed security check.
            platformCallbackProxy = PlatformCallbackProxy(callback, this, context)
        }
        // Registered through the b method, unlike setPlatform, which uses a.
        platformApi?.b(platformCallbackProxy)
    }

    /**
     * Picks the listener to register from the token and the callback's type. For example, token
     * "x" with a v callback builds PlatformCallbackWrapper; a null token with a u callback builds
     * PlatformCallbackProxy2. With any other combination nothing is built, so a callbackProxy
     * cached by an earlier call is reused.
     */
    override fun authorizeWithPlatform(
        callBack: com.bytedance.sdk.account.platform.a.b?,
        token: String?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(callBack, token),
                this,
                changeQuickRedirect,
                false,
                17246
            ).isSupported
        ) {
            return
        }
        if (platformApi == null) {
            platformApi = com.bytedance.sdk.account.platform.a.e.a(k::class.java)
        }
        val callback2 = callBack
        // Both the non-null token and the v type must hold. A v callback with a null token falls
        // to the when below, where only the u branch can match.
        if (token != null && callback2 is com.bytedance.sdk.account.platform.v) {
            if (callbackProxy == null) {
                // The token is kept by the wrapper and is also given to the v base constructor.
                callbackProxy = PlatformCallbackWrapper(token, callback2, this, context)
            }
        } else {
            // The when has no else branch, so a callback of neither type leaves callbackProxy as
            // it is.
            when (callBack) {
                is com.bytedance.sdk.account.platform.u -> {
                    if (callbackProxy == null) {
                        callbackProxy = PlatformCallbackProxy2(callBack, this, context)
                    }
                }
            }
        }
        // If no proxy has ever been built, the raw callBack is registered, and it may be null. If
        // a proxy is cached, the proxy is registered and this callBack argument is not used at
        // all.
        platformApi?.b(callbackProxy ?: callBack)
    }

    /**
     * Tears down platform state in a fixed order: platformApi first, then the platform callback
     * proxy, then the authorization proxy. Each one is released before it is set to null, so the
     * next platform call starts over with fresh objects.
     */
    override fun logout() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                17245
            ).isSupported
        ) {
            return
        }
        // c is called only if the platform API was ever created; if it was not, nothing happens.
        platformApi?.c()
        platformApi = null
        platformCallbackProxy?.b()
        platformCallbackProxy = null
        // A PlatformCallbackProxy2 is a u and gets b called on it. A PlatformCallbackWrapper is a
        // v and is handled by the next when. Each when acts only on its own subtype.
        when (val proxy = callbackProxy) {
            is com.bytedance.sdk.account.platform.u -> proxy.b()
        }
        when (val proxy = callbackProxy) {
            is com.bytedance.sdk.account.platform.v -> proxy.a()
        }
        // Cleared only after both type checks, so the teardown call above still sees the cached
        // proxy.
        callbackProxy = null
    }

    /**
     * A v subclass that keeps the original v callback and the token, and passes successes straight
     * through. Errors that carry a nonzero code which BcyGuardSecurity reports as blocked are
     * routed into checkSecurity.
     */
    private class PlatformCallbackWrapper(
        private val token: String,
        private val callback: com.bytedance.sdk.account.platform.v,
        private val outer: AccountServiceImpl2,
        ctx: Context
    ) : com.bytedance.sdk.account.platform.v(ctx, token) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * A success goes to the inner callback unchanged, with no security check.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.p>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17172
                ).isSupported
            ) {
                return
            }
            callback.a(response)
        }

        /**
         * The only error override of this wrapper, where the security decision is made.
         */
        override fun a(error: com.bytedance.sdk.account.platform.a.d?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(error),
                    this,
                    changeQuickRedirect,
                    false,
                    17173
                ).isSupported
            ) {
                return
            }
            // The code is read from error.c with safeToInt, with 0 as the fallback argument. A
            // null error or a null c also gives 0, and a code of 0 never starts a security check.
            val securityCode = error?.c?.safeToInt(0) ?: 0
            // Both parts must hold. For example, a nonzero code for which isSceneBlocked returns
            // false still goes straight to callback.a(error).
            if (securityCode != 0 && BcyGuardSecurity.isSceneBlocked(securityCode)) {
                // On success the retry goes back through outer.authorizeWithPlatform. Since logout
                // has not run, the cached callbackProxy, this same wrapper, is registered again.
                checkSecurity(
                    outer,
                    securityCode,
                    onCheckSuccess = {
                        // Retries the authorization without a token
                        outer.authorizeWithPlatform(callback)
                    },
                    onCheckFailed = {
                        callback.a(error)
                    }
                )
            } else {
                // Reached when the code is 0 or isSceneBlocked returns false; the error reaches
                // the inner v callback unchanged.
                callback.a(error)
            }
        }
    }

    /**
     * A u subclass for u callbacks that arrive without the token branch. The callback field has
     * the wider b type, but authorizeWithPlatform builds this class only after its when has
     * matched u, so each cast to u below holds.
     */
    private class PlatformCallbackProxy2(
        private val callback: com.bytedance.sdk.account.platform.a.b,
        private val outer: AccountServiceImpl2,
        ctx: Context?
    ) : com.bytedance.sdk.account.platform.u(ctx) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Forwards the success response to the inner callback after the cast.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.o>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17176
                ).isSupported
            ) {
                return
            }
            (callback as com.bytedance.sdk.account.platform.u).a(response)
        }

        /**
         * Uses the same code extraction and the same blocked check as PlatformCallbackWrapper.
         */
        override fun a(error: com.bytedance.sdk.account.platform.a.d?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(error),
                    this,
                    changeQuickRedirect,
                    false,
                    17177
                ).isSupported
            ) {
                return
            }
            // A null error, a null c, or a value that safeToInt turns into 0 all give 0, which
            // sends the error directly to the callback.
            val securityCode = error?.c?.safeToInt(0) ?: 0
            if (securityCode != 0 && BcyGuardSecurity.isSceneBlocked(securityCode)) {
                // The retry calls authorizeWithPlatform with the original callback. As
                // callbackProxy is still set, that registers this proxy again rather than building
                // a new one.
                checkSecurity(
                    outer,
                    securityCode,
                    onCheckSuccess = {
                        outer.authorizeWithPlatform(callback)
                    },
                    onCheckFailed = {
                        (callback as com.bytedance.sdk.account.platform.u).a(error)
                    }
                )
            } else {
                (callback as com.bytedance.sdk.account.platform.u).a(error)
            }
        }
    }

    /**
     * A w subclass used by setPlatformCallback. Success goes to the a override; errors go to the b
     * override, which is where the security path starts. The wrapped callback may be null, and
     * then both kinds of event are dropped.
     */
    private class PlatformCallbackProxy(
        private val callback: w?,
        private val outer: AccountServiceImpl2,
        ctx: Context?
    ) : w(ctx) {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Forwards the ah response unchanged, doing nothing when callback is null.
         */
        override fun a(response: ah?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17181
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }

        /**
         * Here the error override is named b rather than a, unlike the other two platform proxies.
         */
        override fun b(error: com.bytedance.sdk.account.platform.a.d?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(error),
                    this,
                    changeQuickRedirect,
                    false,
                    17180
                ).isSupported
            ) {
                return
            }
            // Converts error.c in the same way as the other proxies; for instance, error null
            // gives 0 and skips the check.
            val securityCode = error?.c?.safeToInt(0) ?: 0
            if (securityCode != 0 && BcyGuardSecurity.isSceneBlocked(securityCode)) {
                // The retry calls setPlatformCallback with the same inner callback. Because
                // platformCallbackProxy is already set, it registers this proxy again.
                checkSecurity(
                    outer,
                    securityCode,
                    onCheckSuccess = {
                        outer.setPlatformCallback(callback)
                    },
                    onCheckFailed = {
                        callback?.b(error)
                    }
                )
            } else {
                // A nullable callback means the error is simply dropped when no callback was
                // given.
                callback?.b(error)
            }
        }
    }

    /**
     * Wraps the caller's bindMobile callback. The (response, Int) and single-response overloads
     * only forward. The (response, String?) overload first runs the base class's own handling and
     * then forwards.
     */
    private class BindMobileCallbackWrapper(private val callback: com.bytedance.sdk.account.i.b.a.b?) :
        com.bytedance.sdk.account.i.b.a.b() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * A null inner callback means this event is not delivered anywhere.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.b>?,
            onError: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onError),
                    this,
                    changeQuickRedirect,
                    false,
                    17158
                ).isSupported
            ) {
                return
            }
            callback?.a(response, onError)
        }

        /**
         * Order matters here: super.a runs before the caller's callback, so the base class's
         * handling is complete when the caller sees the event.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.b>?,
            onSuccess: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onSuccess),
                    this,
                    changeQuickRedirect,
                    false,
                    17160
                ).isSupported
            ) {
                return
            }
            super.a(response, onSuccess)
            callback?.a(response, onSuccess)
        }

        /**
         * Plain forwarding of the single-response overload; the base implementation is not called.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.b>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17159
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }
    }

    /**
     * Wraps the verifyIdentity callback using the same three-overload pattern. Only the (response,
     * String?) overload calls super.
     */
    private class LoginCallbackWrapper(private val callback: com.bytedance.sdk.account.i.b.a.j?) :
        com.bytedance.sdk.account.i.b.a.j() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Forwards the response and the Int unchanged.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.k>?,
            onError: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onError),
                    this,
                    changeQuickRedirect,
                    false,
                    17164
                ).isSupported
            ) {
                return
            }
            callback?.a(response, onError)
        }

        /**
         * The base class runs first, then the caller's callback, if there is one.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.k>?,
            onSuccess: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onSuccess),
                    this,
                    changeQuickRedirect,
                    false,
                    17166
                ).isSupported
            ) {
                return
            }
            super.a(response, onSuccess)
            callback?.a(response, onSuccess)
        }

        /**
         * Only forwards, without involving the base class.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.k>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17165
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }
    }

    /**
     * Wrapper for resetPassword with the same structure. Its response type is f of
     * com.bytedance.sdk.account.i.a.f.
     */
    private class EmailCallbackWrapper(private val callback: com.bytedance.sdk.account.i.b.a.f?) :
        com.bytedance.sdk.account.i.b.a.f() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Forwards directly and skips the base implementation.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.f>?,
            onError: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onError),
                    this,
                    changeQuickRedirect,
                    false,
                    17167
                ).isSupported
            ) {
                return
            }
            callback?.a(response, onError)
        }

        /**
         * super.a must stay before the forward to keep the same order as in the other wrappers.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.f>?,
            onSuccess: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onSuccess),
                    this,
                    changeQuickRedirect,
                    false,
                    17169
                ).isSupported
            ) {
                return
            }
            super.a(response, onSuccess)
            callback?.a(response, onSuccess)
        }

        /**
         * Plain pass-through of the single-response overload.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.f>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17168
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }
    }

    /**
     * Wrapper for sendResetCode. Only the (response, String?) overload calls the base class first.
     */
    private class PasswordCallbackWrapper(private val callback: com.bytedance.sdk.account.i.b.a.d?) :
        com.bytedance.sdk.account.i.b.a.d() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Forwards the Int overload unchanged.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.d>?,
            onError: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onError),
                    this,
                    changeQuickRedirect,
                    false,
                    17161
                ).isSupported
            ) {
                return
            }
            callback?.a(response, onError)
        }

        /**
         * The base handling runs first; the caller is notified second.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.d>?,
            onSuccess: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onSuccess),
                    this,
                    changeQuickRedirect,
                    false,
                    17163
                ).isSupported
            ) {
                return
            }
            super.a(response, onSuccess)
            callback?.a(response, onSuccess)
        }

        /**
         * Forwards without calling super.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.d>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17162
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }
    }

    /**
     * Wrapper used by submitForm, the only method whose callback type is a_2. Its structure
     * matches the other request wrappers.
     */
    private class AccountCallbackWrapper(private val callback: com.bytedance.sdk.account.i.b.a.a_2?) :
        com.bytedance.sdk.account.i.b.a.a_2() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * The Int variant goes straight to the caller, or nowhere if the caller passed null.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.a_2>?,
            onError: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onError),
                    this,
                    changeQuickRedirect,
                    false,
                    17155
                ).isSupported
            ) {
                return
            }
            callback?.a(response, onError)
        }

        /**
         * The String variant runs super.a first, then forwards.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.a_2>?,
            onSuccess: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onSuccess),
                    this,
                    changeQuickRedirect,
                    false,
                    17157
                ).isSupported
            ) {
                return
            }
            super.a(response, onSuccess)
            callback?.a(response, onSuccess)
        }

        /**
         * The single-response variant is a bare forward.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.a_2>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17156
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }
    }

    /**
     * Wrapper used by changePassword. Its response type is f of com.bytedance.sdk.account.i.a.s,
     * and it follows the same super-then-forward rule for the String overload only.
     */
    private class MobileCodeCallbackWrapper(private val callback: com.bytedance.sdk.account.i.b.a.o?) :
        com.bytedance.sdk.account.i.b.a.o() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Forwards the Int overload as received.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.s>?,
            onError: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onError),
                    this,
                    changeQuickRedirect,
                    false,
                    17182
                ).isSupported
            ) {
                return
            }
            callback?.a(response, onError)
        }

        /**
         * Base handling first, then the caller's callback.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.s>?,
            onSuccess: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onSuccess),
                    this,
                    changeQuickRedirect,
                    false,
                    17184
                ).isSupported
            ) {
                return
            }
            super.a(response, onSuccess)
            callback?.a(response, onSuccess)
        }

        /**
         * Single-response forward with no super call.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.s>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17183
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }
    }

    /**
     * Wrapper used by notifyStatus, with response type f of com.bytedance.sdk.account.i.a.t.
     */
    private class StatusCallbackWrapper(private val callback: com.bytedance.sdk.account.i.b.a.s?) :
        com.bytedance.sdk.account.i.b.a.s() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Direct forward of the Int overload.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.t>?,
            onError: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onError),
                    this,
                    changeQuickRedirect,
                    false,
                    17185
                ).isSupported
            ) {
                return
            }
            callback?.a(response, onError)
        }

        /**
         * Same ordering rule: super.a, then the caller.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.t>?,
            onSuccess: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onSuccess),
                    this,
                    changeQuickRedirect,
                    false,
                    17187
                ).isSupported
            ) {
                return
            }
            super.a(response, onSuccess)
            callback?.a(response, onSuccess)
        }

        /**
         * Bare forward.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.t>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17186
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }
    }

    /**
     * Wrapper used by queryStatus. Unlike the other request wrappers, its responses are j objects
     * rather than the generic f.
     */
    private class QueryCallbackWrapper(private val callback: aa?) :
        aa() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Forwards the j response and the Int unchanged.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.j?,
            onError: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onError),
                    this,
                    changeQuickRedirect,
                    false,
                    17188
                ).isSupported
            ) {
                return
            }
            callback?.a(response, onError)
        }

        /**
         * super.a runs before the nullable callback is notified.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.j?,
            onSuccess: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onSuccess),
                    this,
                    changeQuickRedirect,
                    false,
                    17190
                ).isSupported
            ) {
                return
            }
            super.a(response, onSuccess)
            callback?.a(response, onSuccess)
        }

        /**
         * Forwards without calling the base class.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.j?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17189
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }
    }

    /**
     * Wrapper used by updateProfile, with response type f of com.bytedance.sdk.account.i.a.v.
     */
    private class UpdateProfileCallbackWrapper(private val callback: com.bytedance.sdk.account.i.b.a.u?) :
        com.bytedance.sdk.account.i.b.a.u() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Forwards the Int overload directly.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.v>?,
            onError: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onError),
                    this,
                    changeQuickRedirect,
                    false,
                    17191
                ).isSupported
            ) {
                return
            }
            callback?.a(response, onError)
        }

        /**
         * Base handling first, then the caller.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.v>?,
            onSuccess: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onSuccess),
                    this,
                    changeQuickRedirect,
                    false,
                    17193
                ).isSupported
            ) {
                return
            }
            super.a(response, onSuccess)
            callback?.a(response, onSuccess)
        }

        /**
         * Plain forward.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.v>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17192
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }
    }

    /**
     * Wrapper used only by sendSms. sendVerifyCode and postForm take the same callback type but
     * pass it unwrapped.
     */
    private class SendSmsCallbackWrapper(private val callback: com.bytedance.sdk.account.i.b.a.v?) :
        com.bytedance.sdk.account.i.b.a.v() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Forwards the Int overload to the caller.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.w>?,
            onError: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onError),
                    this,
                    changeQuickRedirect,
                    false,
                    17194
                ).isSupported
            ) {
                return
            }
            callback?.a(response, onError)
        }

        /**
         * super.a first, then the nullable callback.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.w>?,
            onSuccess: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onSuccess),
                    this,
                    changeQuickRedirect,
                    false,
                    17196
                ).isSupported
            ) {
                return
            }
            super.a(response, onSuccess)
            callback?.a(response, onSuccess)
        }

        /**
         * Bare forward of the single response.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.w>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17195
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }
    }

    /**
     * Wrapper used only by unbindMobile. Its body matches SendSmsCallbackWrapper, but it has its
     * own companion and its own PatchProxy numbers.
     */
    private class UnbindMobileCallbackWrapper(private val callback: com.bytedance.sdk.account.i.b.a.v?) :
        com.bytedance.sdk.account.i.b.a.v() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Forwards the Int overload unchanged.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.w>?,
            onError: Int
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onError),
                    this,
                    changeQuickRedirect,
                    false,
                    17197
                ).isSupported
            ) {
                return
            }
            callback?.a(response, onError)
        }

        /**
         * The base class handles the event before the caller receives it.
         */
        override fun a(
            response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.w>?,
            onSuccess: String?
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response, onSuccess),
                    this,
                    changeQuickRedirect,
                    false,
                    17199
                ).isSupported
            ) {
                return
            }
            super.a(response, onSuccess)
            callback?.a(response, onSuccess)
        }

        /**
         * Final single-response forward; the base implementation is not called.
         */
        override fun a(response: com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.w>?) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(response),
                    this,
                    changeQuickRedirect,
                    false,
                    17198
                ).isSupported
            ) {
                return
            }
            callback?.a(response)
        }
    }
}
