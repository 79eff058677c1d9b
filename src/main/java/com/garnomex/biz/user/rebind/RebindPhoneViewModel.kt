/*
 * Runs a phone-number rebind flow as a chain of IAccountService calls plus one web API call, and
 * publishes progress through LiveData fields that a view observes. step names the current stage,
 * loading and failed report request state, and errorType, smsResult and codeVerified report
 * outcomes. Each public method starts one request, and its callbacks update both the LiveData and
 * plain vars that later calls read. Order therefore matters: a ticket from a trust-device,
 * old-phone code, password or third-party check must be stored before sendSmsToNewPhone and
 * verifyNewPhoneCode send it. Every event goes through logEvent, which adds enterFrom before
 * logging.
 */
package com.garnomex.biz.user.rebind

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.calvito.bcywebview.api.BCYUserApi
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.account.IAccountService
import com.garnomex.commonbiz.auth.thirdplatform.AuthCallback
import com.garnomex.commonbiz.auth.thirdplatform.AuthError
import com.garnomex.commonbiz.auth.thirdplatform.AuthPlatform
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult
import com.garnomex.commonbiz.auth.thirdplatform.Authorizable
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYDataError
import com.garnomex.lib.net.BCYNetError
import com.bytedance.sdk.account.a.a.g
import com.bytedance.sdk.account.a.a.j
import com.bytedance.sdk.account.a.b.af
import com.bytedance.sdk.account.a.b.ao
import com.bytedance.sdk.account.a.b.q
import com.bytedance.sdk.account.a.b.x
import com.bytedance.sdk.account.a.d.ag
import com.bytedance.sdk.account.a.d.ap
import com.bytedance.sdk.account.a.d.n
import com.bytedance.sdk.account.a.d.y
import com.bytedance.sdk.account.g.a.aa
import com.bytedance.sdk.account.g.b.a.ab
import com.bytedance.sdk.account.g.b.a.w

import org.json.JSONObject

/**
 * 更换绑定手机号的 ViewModel。
 */
class RebindPhoneViewModel : ViewModel() {
    /**
     * Sets loading, then runs a trust-device check with no phone. When a_ receives a non-null
     * response whose bi is true, it stores bh as newPhoneTicket and jumps straight to new_phone;
     * otherwise it falls back to old_phone. The a override shows the response message, or the
     * no-network string when that is null, and sets failed.
     */
    fun verifyWithoutOldMobile() {
        loading.value = true
        val event = Event.create("mobilechg_trustdevice_verify_result").addParams("enter_method", "mobile_change")
        accountService?.checkTrustDevice(null, "change_mobile_without_old_mobile", "change_mobile_without_old_mobile", null, object : af() {
            override fun a_(response: ag?) {
                if (response != null && response.bi) {
                    event.addParams("status", "safe")
                    newPhoneTicket = response.bh
                    enterMethod = "trustdevice_verify_success"
                    step.value = "new_phone"
                } else {
                    step.value = "old_phone"
                    event.addParams("status", "unsafe")
                }
                loading.value = false
                logEvent(event)
            }

            override fun a(response: ag?, error: Int) {
                event.addParams("status", "other_fail").addParams("error_code", error)
                logEvent(event)
                val msg = response?.g ?: App.context().getString(R.string.has_no_network)
                MyToast.show(msg)
                failed.value = true
            }
        })
    }

    /**
     * Stores originalPhone first, because checkUnusedMobile reads it later. This method never sets
     * loading itself; its callbacks and the chained SMS send clear it.
     */
    fun verifyOriginalPhone(originalPhone: String) {
        this.originalPhone = originalPhone
        val event = Event.create("mobilechg_trustdevice_verify_result").addParams("enter_method", "original_mobile_verify")
        val eventSendOriginalPhone = Event.create("mobilechg_original_mobile_submit").addParams("type", "is_trusted")
        accountService?.checkTrustDevice(null, "change_mobile", "change_mobile", originalPhone, object : af() {
            override fun a_(response: ag?) {
                if (response != null && response.bi) {
                    event.addParams("status", "safe")
                    newPhoneTicket = response.bh
                    enterMethod = "trustdevice_verify_success"
                    loading.value = false
                    step.value = "new_phone"
                } else {
                    // This branch leaves loading as it is, because sendSmsToOriginalPhone clears
                    // it when its request finishes and moves step to old_phone_verify. The submit
                    // event is still logged as success, since the check itself completed.
                    sendSmsToOriginalPhone(originalPhone, false)
                    event.addParams("status", "unsafe")
                }
                eventSendOriginalPhone.addParams("status", "success")
                logEvent(event)
                logEvent(eventSendOriginalPhone)
            }

            override fun a(response: ag?, error: Int) {
                event.addParams("status", "other_fail").addParams("error_code", error)
                eventSendOriginalPhone.addParams("status", "fail").addParams("error_code", error)
                logEvent(event)
                logEvent(eventSendOriginalPhone)
                MyToast.show(response?.g)
                loading.value = false
            }
        })
    }

    /** 发送短信到老手机号（用于验证流程） */
    fun sendSmsToOriginalPhone(phone: String, isResend: Boolean) {
        // send_reason 28 matches the number passed to postForm below and to validateSmsCode in
        // verifyOriginalPhoneCode.
        val eventSendSMS = Event.create("us_send_sms").addParams("send_method", if (isResend) "resend" else "user_click").addParams("enter_method", "input_original_mobile").addParams("app_id", "1250").addParams("send_reason", 28).addParams("send_type", "text")
        val eventSendOriginalPhone = Event.create("mobilechg_original_mobile_submit").addParams("type", "check_code")

        val extra = mapOf("is6Digits" to "1")
        accountService?.postForm(phone, 28, extra, object : w() {
            override fun a_(response: g<aa>?) {
                eventSendSMS.addParams("status", "success")
                eventSendOriginalPhone.addParams("status", "success")
                loading.value = false
                // Falls back to 60 when the response, its bh or t is null, so the view always gets
                // a countdown value.
                countdownSeconds = response?.bh?.t ?: 60
                logEvent(eventSendSMS)
                logEvent(eventSendOriginalPhone)
                // Only a first send moves step. A resend only refreshes countdownSeconds and logs
                // the events.
                if (!isResend) {
                    step.value = "old_phone_verify"
                }
            }

            override fun a(response: g<aa>?, error: Int) {
                eventSendSMS.addParams("status", "fail").addParams("error_code", error).addParams("fail_info", response?.g)
                eventSendOriginalPhone.addParams("status", "fail").addParams("error_code", error)
                loading.value = false
                logEvent(eventSendSMS)
                logEvent(eventSendOriginalPhone)
                val msg = response?.g ?: App.context().getString(R.string.has_no_network)
                MyToast.show(msg)
                // 错误码 1206 时仍进入原手机号验证页
                if (error == 1206 && !isResend) {
                    step.value = "old_phone_verify"
                }
            }
        })
    }

    /**
     * Validates with the same 28 used when the old-phone code was sent. The a_ override stores e()
     * as newPhoneTicket, which sendSmsToNewPhone then passes to the service.
     */
    fun verifyOriginalPhoneCode(code: String) {
        val event = Event.create("mobilechg_code_submit").addParams("enter_method", "input_original_mobile")
        accountService?.validateSmsCode(code, 28, true, object : ab() {
            override fun a_(response: j?) {
                event.addParams("status", "success")
                logEvent(event)
                loading.value = false
                newPhoneTicket = response?.e()
                enterMethod = "original_mobile_verify_success"
                step.value = "new_phone"
            }

            override fun a(response: j?, error: Int) {
                event.addParams("status", "fail").addParams("error_code", error)
                logEvent(event)
                MyToast.show(response?.g)
                loading.value = false
            }
        })
    }

    fun sendSmsToNewPhone(phone: String, isResend: Boolean) {
        // Kept for verifyNewPhoneCode, which returns early while newPhone is null.
        newPhone = phone
        val eventSendSMS = Event.create("us_send_sms").addParams("send_method", if (isResend) "resend" else "user_click").addParams("enter_method", "input_new_mobile").addParams("app_id", "1250").addParams("send_reason", 20).addParams("send_type", "text")
        // enterMethod is read at call time, so the submit event records which earlier check
        // produced the current ticket.
        val eventSendNewPhone = Event.create("mobilechg_new_mobile_submit").addParams("enter_method", enterMethod)
        val extra = mapOf("is6Digits" to "1")
        // newPhoneTicket and unusableMobileTicket are passed as they are and may still be null if
        // no earlier step set them.
        accountService?.sendChangeMobileCode(
                phone, 20, 0, newPhoneTicket,
                1, 0, null, unusableMobileTicket, extra,
                object : w() {
                    override fun a_(response: g<aa>?) {
                        loading.value = false
                        countdownSeconds = response?.bh?.t ?: 60
                        eventSendSMS.addParams("status", "success")
                        eventSendNewPhone.addParams("status", "success")
                        logEvent(eventSendSMS)
                        logEvent(eventSendNewPhone)
                        if (!isResend) {
                            step.value = "new_phone_verify"
                        }
                    }

                    override fun a(response: g<aa>?, error: Int) {
                        eventSendSMS.addParams("status", "fail").addParams("error_code", error).addParams("fail_info", response?.g)
                        // Codes 1057 and 1001 are logged as conflict and every other code as
                        // other_fail. For example, error 1001 gives status conflict.
                        eventSendNewPhone.addParams("status", when (error) {
                            1057, 1001 -> "conflict"
                            else -> "other_fail"
                        }).addParams("error_code", error)
                        loading.value = false
                        logEvent(eventSendSMS)
                        logEvent(eventSendNewPhone)
                        // No toast is shown here. Instead the raw response and code are posted so
                        // the observer can decide how to present the failure.
                        smsResult.value = Pair(response, error)
                    }
                }
        )
    }

    fun verifyNewPhoneCode(code: String) {
        val event = Event.create("mobilechg_code_submit").addParams("enter_method", "input_new_mobile")
        // Without a prior sendSmsToNewPhone this returns before any request, and nothing is
        // logged.
        val mobile = newPhone ?: return
        // A null ticket is sent as an empty string, so the key is always present in extra.
        val extra = mutableMapOf("unusable_mobile_ticket" to (unusableMobileTicket ?: ""))
        accountService?.changeMobile(mobile, code, null, newPhoneTicket, extra, object : com.bytedance.sdk.account.g.b.a.c() {
            override fun a_(response: g<com.bytedance.sdk.account.g.a.c>?) {
                event.addParams("status", "success")
                logEvent(event)
                // codeVerified is the only signal of a finished rebind, because this path does not
                // change step.
                codeVerified.value = true
                loading.value = false
            }

            override fun a(response: g<com.bytedance.sdk.account.g.a.c>?, error: Int) {
                event.addParams("status", "fail").addParams("error_code", error)
                logEvent(event)
                loading.value = false
                val msg = response?.g ?: App.context().getString(R.string.error_unknown)
                MyToast.show(msg)
            }
        })
    }

    /** 检测未用手机号 */
    fun checkUnusedMobile() {
        val event = Event.create("mobilechg_unused_check_result")
        // Uses originalPhone stored by verifyOriginalPhone.
        accountService?.checkMobileUnusable(originalPhone, null, null, object : q() {
            override fun a_(response: n?) {
                // There are three outcomes. If e() and g() are both true, h() is stored as
                // unusableMobileTicket and loading is left for loadOauthPlatforms to clear. If g()
                // is false, errorType becomes 3. A null response, or e() false with g() true,
                // falls to the last branch and gives errorType 2.
                if (response != null && response.e() && response.g()) {
                    event.addParams("status", "reused")
                    unusableMobileTicket = response.h()
                    loadOauthPlatforms()
                } else if (response != null && !response.g()) {
                    event.addParams("status", "fail")
                    loading.value = false
                    errorType.value = 3
                } else {
                    event.addParams("status", "non_reused")
                    loading.value = false
                    errorType.value = 2
                }
                logEvent(event)
            }

            override fun a(response: n?, error: Int) {
                event.addParams("status", "fail").addParams("error_code", error)
                logEvent(event)
                loading.value = false
                MyToast.show(response?.g)
            }
        })
    }

    /** 加载用户可选的验证方式（密码及第三方平台） */
    fun loadOauthPlatforms() {
        // Builds the method list with password first when i() is true, followed by the names from
        // l(). A null response only clears loading.
        accountService?.getAvailableWays(0, null, object : x() {
            override fun a_(response: y?) {
                loading.value = false
                if (response != null) {
                    val result = mutableListOf<String>()
                    if (response.i()) {
                        result.add("password")
                    }
                    result.addAll(response.l())
                    oauthPlatforms = result
                    when {
                        // If i() is false and l() is empty, errorType becomes 4. If i() is true
                        // and l() is empty, the list is ["password"] and step becomes
                        // third_platform.
                        oauthPlatforms?.isEmpty() == true -> errorType.value = 4
                        else -> step.value = "third_platform"
                    }
                }
            }

            override fun a(response: y?, error: Int) {
                MyToast.show(response?.g)
                loading.value = false
            }
        })
    }

    /** 通过账号密码校验 */
    fun verifyByPassword(mobile: String, password: String) {
        val event = Event.create("mobilechg_unused_verify_result").addParams("verify_method", "password")
        // A success moves step to verify_success rather than new_phone, and stores e() as the
        // ticket the new-phone SMS will use.
        accountService?.verifyPassword(mobile, password, null, object : ao() {
            override fun a_(response: ap?) {
                event.addParams("status", "success")
                logEvent(event)
                loading.value = false
                newPhoneTicket = response?.e()
                enterMethod = "password_verify_success"
                step.value = "verify_success"
            }

            override fun a(response: ap?, error: Int) {
                event.addParams("status", "fail").addParams("error_code", error)
                logEvent(event)
                loading.value = false
                MyToast.show(response?.g)
            }
        })
    }

    /** 通过第三方平台校验 */
    fun verifyByThirdPlatform(activity: Activity, authPlatform: AuthPlatform) {
        val event = Event.create("mobilechg_unused_verify_result").addParams("enter_method", authPlatform.name)
        val callback = object : AuthCallback() {
            override fun onSuccess(result: AuthResult) {
                // Only qq, weibo and wechat start the server check. For any other name onSuccess
                // does nothing, and the event is never logged. QQ and Weibo send a token with its
                // expiry, while WeChat sends only the auth code.
                when (authPlatform.name) {
                    "qq" -> verifyThirdAuth2(result.token, result.expireTime, null, "342", "calvito_qq", event)
                    "weibo" -> verifyThirdAuth2(result.token, result.expireTime, null, "343", "calvito_weibo", event)
                    "wechat" -> verifyThirdAuth2(null, null, result.authCode, "374", "calvito_weixin", event)
                }
            }

            override fun onError(e: AuthError?) {
                logEvent(event.addParams("status", "fail"))
                MyToast.show(e?.readableMessage)
            }

            override fun onCancel() {
                logEvent(event.addParams("status", "fail"))
                MyToast.show(App.context().getString(R.string.user_canceled))
            }
        }
        // The Authorizable is stored in a field, so the view model keeps a reference to it after
        // this method returns.
        authorizable = AuthPlatform.getAuthorizable(activity, authPlatform)
        authorizable?.authorize(callback)
    }

    /** 第三方认证服务端校验 */
    private fun verifyThirdAuth2(accessToken: String?, expireTime: Long?, code: String?, platformAppId: String, platform: String, event: Event) {
        // Null arguments are left out of args instead of being sent empty. expires_in is sent as
        // the decimal text of the Long.
        loading.value = true
        val args = mutableMapOf<String, String>()
        accessToken?.let { args["access_token"] = it }
        code?.let { args["code"] = it }
        expireTime?.let { args["expires_in"] = it.toString() }
        args["platform_app_id"] = platformAppId
        args["platform"] = platform
        // The outcome arrives in onDataError, not onDataResult. A BCYDataError whose message is
        // "success" carries the JSON with the ticket, and any other message is a server-reported
        // failure.
        BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).verifyThirdAuth(args), object : BCYDataCallback<String>() {
            // 结果在 onDataError 中处理
            override fun onDataResult(response: String?) {
            }

            override fun onDataError(error: BCYNetError?) {
                loading.value = false
                if (error is BCYDataError) {
                    when (error.message) {
                        "success" -> {
                            // On success the ticket is read from the error data, and the flow
                            // moves to verify_success like the password path.
                            val json = JSONObject(error.data)
                            newPhoneTicket = json.getString("ticket")
                            enterMethod = "third_part_verify_success"
                            step.value = "verify_success"
                            logEvent(event.addParams("status", "success"))
                        }
                        else -> {
                            // If the data is not valid JSON, an empty object is used. The toast
                            // then shows error_unknown and error_code is logged as 0, the optInt
                            // default.
                            val json = runCatching { JSONObject(error.data) }.getOrNull() ?: JSONObject()
                            MyToast.show(json.optString("description", App.context().getString(R.string.error_unknown)))
                            logEvent(event.addParams("status", "fail").addParams("error_code", json.optInt("error_code")))
                        }
                    }
                } else {
                    // Any BCYNetError that is not a BCYDataError, including null, is reported as a
                    // network failure.
                    logEvent(event.addParams("status", "fail"))
                    MyToast.show(App.context().getString(R.string.has_no_network))
                }
            }
        })
    }

    /**
     * Adds enter_from and params_for_special to the event it is given, then logs it, so every
     * event in this class carries both tags.
     */
    private fun logEvent(event: Event) {
        event.addParams("enter_from", enterFrom).addParams("params_for_special", "uc_login")
        EventLogger.log(event)
    }

    /**
     * Holds one of old_phone, old_phone_verify, new_phone, new_phone_verify, third_platform or
     * verify_success.
     */
    val step = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    val failed = MutableLiveData<Boolean>()
    /**
     * Set to 2 or 3 by checkUnusedMobile and to 4 by loadOauthPlatforms when no verification
     * method is available.
     */
    val errorType = MutableLiveData<Int>()
    /**
     * Pairs the failed send-code response with its error code. It is posted only by
     * sendSmsToNewPhone.
     */
    val smsResult = MutableLiveData<Pair<g<aa>?, Int>>()
    val codeVerified = MutableLiveData<Boolean>()

    /**
     * Set from outside. While it is null, every service call in this class is skipped by the safe
     * call, leaving only the local updates.
     */
    var accountService: IAccountService? = null
    var enterFrom: String? = null
    var originalPhone: String? = null
    var newPhone: String? = null
    /**
     * Starts at 60 and is overwritten by each successful SMS send.
     */
    var countdownSeconds = 60
    /**
     * Written by every verification path, and the last writer wins. sendSmsToNewPhone and
     * verifyNewPhoneCode send whatever value it holds.
     */
    var newPhoneTicket: String? = null
    var enterMethod: String? = null
    /**
     * Set only by checkUnusedMobile in its reused branch, and forwarded with the new-phone send
     * and verify calls.
     */
    var unusableMobileTicket: String? = null
    var oauthPlatforms: List<String>? = null
    var authorizable: Authorizable? = null
}
