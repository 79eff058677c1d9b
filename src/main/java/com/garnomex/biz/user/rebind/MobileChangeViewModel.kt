/*
 * Runs the flow for replacing the account's bound mobile number and reports progress to the screen
 * through LiveData fields: step, loading, navigationTarget, codeVerified, errorResult and
 * sendEnabled. Cross-step state lives in plain fields. The flow starts at verifyOriginalPhone or
 * changeMobileWithoutOldPhone. A result callback stores ticket and verifyStatus and routes to
 * "new_phone", and sendNewPhoneSms and submitNewPhoneCode then send that ticket, plus
 * unusableTicket when set, to finish. When the old number can't be used, checkUnusedMobile leads
 * to a password check or to a third-party authorization that ends in verifyThirdAuth2. Most
 * outcomes pass through logEvent, which stamps enterFrom onto the event.
 */
package com.garnomex.biz.user.rebind

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calvito.bcywebview.api.BCYUserApi
import com.garnomex.biz.user.R
import com.garnomex.biz.user.FollowStatReporter
import com.garnomex.commonbiz.auth.account.AccountService
import com.garnomex.commonbiz.auth.thirdplatform.AuthError
import com.garnomex.commonbiz.auth.thirdplatform.AuthListener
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
import com.bytedance.sdk.account.a.a.f
import com.bytedance.sdk.account.a.a.j
import com.bytedance.sdk.account.a.b.af
import com.bytedance.sdk.account.a.b.ao
import com.bytedance.sdk.account.a.b.q
import com.bytedance.sdk.account.a.b.x
import com.bytedance.sdk.account.a.d.ab
import com.bytedance.sdk.account.a.d.al
import com.bytedance.sdk.account.a.d.aw
import com.bytedance.sdk.account.a.d.p
import com.bytedance.sdk.account.i.a.w
import com.bytedance.sdk.account.i.b.a.aa
import com.bytedance.sdk.account.i.b.a.v
import org.json.JSONObject

class MobileChangeViewModel : ViewModel() {
    /**
     * Attached as "enter_from" to every event logEvent sends; it stays null if the screen never
     * sets it.
     */
    var enterFrom: String? = null
    /**
     * In this class it only takes 2 or 3 (from UnusedCheckCallback) or 4 (when fetchOauthPlatforms
     * yields an empty platform list).
     */
    val step = MutableLiveData<Int>()
    val loading = MutableLiveData<Boolean>()
    val sendEnabled = MutableLiveData<Boolean>()
    /**
     * Receives "new_phone", "old_phone", "old_phone_verify", "new_phone_verify", "third_platform"
     * or "verify_success".
     */
    val navigationTarget = MutableLiveData<String>()
    var originalPhone: String? = null
    var newPhone: String? = null
    /**
     * Written by both trust callbacks, NewPhoneCallback, PasswordVerifyCallback and third-party
     * success, and read by sendNewPhoneSms and submitNewPhoneCode, so one of those checks must
     * finish first or null is sent.
     */
    var ticket: String? = null
    /**
     * Records which check produced ticket; sendNewPhoneSms sends it as "enter_method" on its
     * submit event.
     */
    var verifyStatus: String? = null
    /**
     * Set only in the reused branch of UnusedCheckCallback; elsewhere it stays null.
     */
    var unusableTicket: String? = null
    /**
     * Every request goes through ?., so while this is null each request method does nothing and no
     * callback fires, leaving loading unchanged.
     */
    var accountManager: AccountService? = null
    /**
     * Posted only by sendNewPhoneSms on failure, with the raw callback and code, so the screen
     * decides how to present it.
     */
    val errorResult = MutableLiveData<Pair<f<w>?, Int>>()
    /**
     * Built by fetchOauthPlatforms, with "password" first when it applies.
     */
    var platforms: List<String>? = null
    var authorizable: Authorizable? = null
    val codeVerified = MutableLiveData<Boolean>()
    /**
     * Reset on each successful SMS send to the value the callback carries, or to 60 when that
     * value is missing.
     */
    var countdown = 60

    /**
     * The number is stored before the request. OriginalPhoneTrustCallback either sets ticket and
     * skips SMS, or calls sendOriginalPhoneSms itself. Both events are logged inside that
     * callback.
     */
    fun verifyOriginalPhone(originalPhone: String) {
        this.originalPhone = originalPhone
        val event = Event.create("mobilechg_trustdevice_verify_result").addParams("enter_method", "original_mobile_verify")
        val sendOriginalPhoneEvent = Event.create("mobilechg_original_mobile_submit").addParams("type", "is_trusted")
        accountManager?.bindThirdParty(
                null, "change_mobile",
                "change_mobile", originalPhone, OriginalPhoneTrustCallback(event, this, originalPhone, sendOriginalPhoneEvent)
        )
    }

    fun sendOriginalPhoneSms(phone: String, resend: Boolean) {
        val event = Event.create("us_send_sms")
                .addParams("send_method", if (resend) "resend" else "user_click")
                .addParams("enter_method", "input_original_mobile")
                .addParams("app_id", "1250")
                .addParams("send_reason", 28)
                .addParams("send_type", "text")
        // The event is handed to SmsVerifyCallback, and the status it gets is decided there.
        val sendOriginalPhoneEvent = Event.create("mobilechg_original_mobile_submit").addParams("type", "check_code")
        val sixDigitsCodeParams = mutableMapOf<String, String>()
        // sendNewPhoneSms sends the same extra map.
        sixDigitsCodeParams["is6Digits"] = "1"
        accountManager?.postForm(
                phone,
                28,
                sixDigitsCodeParams,
                SmsVerifyCallback(event, sendOriginalPhoneEvent, this, resend)
        )
    }

    /**
     * The reason argument 28 matches the one passed to postForm in sendOriginalPhoneSms. On
     * success NewPhoneCallback takes ticket from the result and routes to "new_phone".
     */
    fun submitOriginalPhoneCode(code: String) {
        val event = Event.create("mobilechg_code_submit").addParams("enter_method", "input_original_mobile")
        accountManager?.queryStatus(
                code,
                28, true, NewPhoneCallback(event, this)
        )
    }

    fun sendNewPhoneSms(phone: String, resend: Boolean) {
        // Stored before the request so submitNewPhoneCode has the number. That method does nothing
        // while newPhone is null.
        newPhone = phone
        val event = Event.create("us_send_sms")
                .addParams("send_method", if (resend) "resend" else "user_click")
                .addParams("enter_method", "input_new_mobile")
                .addParams("app_id", "1250")
                .addParams("send_reason", 20)
                .addParams("send_type", "text")
        // verifyStatus is read at send time, so the enter_method is whichever check last set it,
        // or null if none did.
        val sendNewPhoneEvent = Event.create("mobilechg_new_mobile_submit").addParams("enter_method", verifyStatus)
        val sixDigitsCodeParams = mutableMapOf<String, String>()
        sixDigitsCodeParams["is6Digits"] = "1"
        accountManager?.sendVerifyCode(
                phone,
                20,
                0,
                ticket,
                1,
                0,
                null,
                unusableTicket,
                sixDigitsCodeParams,
                object : v() {
                    override fun a(callback: f<w>?) {
                        loading.value = false
                        // Keeps the countdown in step with the server when it supplies a value,
                        // otherwise falls back to 60.
                        countdown = callback?.aX?.h ?: 60
                        event.addParams("status", "success")
                        sendNewPhoneEvent.addParams("status", "success")
                        logEvent(event)
                        logEvent(sendNewPhoneEvent)
                        // A resend leaves the user on the current screen instead of opening the
                        // verify screen again.
                        if (!resend) {
                            navigationTarget.value = "new_phone_verify"
                        }
                    }

                    override fun a(callback: f<w>?, errorCode: Int) {
                        event
                                .addParams("status", "fail")
                                .addParams("error_code", errorCode)
                                .addParams("fail_info", callback?.h)
                        // Codes 1001 and 1057 are tagged "conflict" and all other codes
                        // "other_fail"; the detailed event keeps the raw code either way.
                        sendNewPhoneEvent
                                .addParams("status", if (errorCode == 1001 || errorCode == 1057) "conflict" else "other_fail")
                                .addParams("error_code", errorCode)
                        loading.value = false
                        logEvent(event)
                        logEvent(sendNewPhoneEvent)
                        // Unlike the original-number path, no toast is shown here; the observer of
                        // errorResult handles the message.
                        errorResult.value = Pair(callback, errorCode)
                    }
                }
        )
    }

    /**
     * Depends on sendNewPhoneSms having stored newPhone. Success flips codeVerified to true
     * through CodeSubmitCallback.
     */
    fun submitNewPhoneCode(code: String) {
        val event = Event.create("mobilechg_code_submit").addParams("enter_method", "input_new_mobile")
        newPhone?.let { newPhone ->
            val params = mutableMapOf<String, String>()
            // An empty string is sent when unusableTicket is null, so the key is always present in
            // the form.
            params["unusable_mobile_ticket"] = unusableTicket ?: ""
            accountManager?.submitFormWithCallback(newPhone, code, null, ticket, params, CodeSubmitCallback(event, this))
        }
    }

    /**
     * This is the only entry point here that sets loading to true. TrustDeviceCallback clears it
     * in both outcomes and routes to "new_phone" or "old_phone".
     */
    fun changeMobileWithoutOldPhone() {
        loading.value = true
        val event = Event.create("mobilechg_trustdevice_verify_result").addParams("enter_method", "mobile_change")
        accountManager?.bindThirdParty(
                null, "change_mobile_without_old_mobile",
                "change_mobile_without_old_mobile", null, TrustDeviceCallback(event, this)
        )
    }

    /**
     * Sends originalPhone as it stands, which is null if verifyOriginalPhone never ran.
     * UnusedCheckCallback picks the next step.
     */
    fun checkUnusedMobile() {
        val event = Event.create("mobilechg_unused_check_result")
        accountManager?.registerByEmail(
                originalPhone,
                null,
                null, UnusedCheckCallback(event, this)
        )
    }

    /**
     * Reached from the reused branch of UnusedCheckCallback, which leaves loading set; this
     * callback clears it.
     */
    fun fetchOauthPlatforms() {
        accountManager?.requestByType(
                0,
                null, object : x() {
            override fun a(callback: ab?) {
                loading.value = false
                // A null result only clears loading; no step or navigation is posted.
                if (callback != null) {
                    val platforms = ArrayList<String>()
                    if (callback.i()) {
                        platforms.add("password")
                    }
                    platforms.addAll(callback.l())
                    this@MobileChangeViewModel.platforms = platforms
                    // Example: if callback.i() is false and callback.l() is empty, the list is
                    // empty and step becomes 4. If i() is true, the list is ["password"] and the
                    // screen goes to "third_platform".
                    if (this@MobileChangeViewModel.platforms?.isEmpty() == true) {
                        step.value = 4
                    } else {
                        navigationTarget.value = "third_platform"
                    }
                }
            }

            override fun a(callback: ab?, errorCode: Int) {
                // Failure only toasts and clears loading; no event is logged on this path.
                MyToast.show(callback?.h)
                loading.value = false
            }
        })
    }

    /**
     * On success PasswordVerifyCallback stores ticket and verifyStatus and routes to
     * "verify_success".
     */
    fun verifyPassword(mobile: String, password: String) {
        val event = Event.create("mobilechg_unused_verify_result").addParams("verify_method", "password")
        accountManager?.registerByPhone(
                mobile,
                password,
                null, PasswordVerifyCallback(event, this, "password")
        )
    }

    /**
     * Replaces any earlier authorizable. Results arrive in ThirdPlatformCallback, which forwards
     * successes to verifyThirdAuth2.
     */
    fun authorizeThirdPlatform(activity: Activity, authPlatform: AuthPlatform) {
        // The platform's name is the enter_method, while verifyPassword tags its event with
        // verify_method instead.
        val event = Event.create("mobilechg_unused_verify_result").addParams("enter_method", authPlatform.name)
        val listener = ThirdPlatformCallback(authPlatform, this, event)
        authorizable = AuthPlatform.getAuthorizable(activity, authPlatform)
        authorizable?.setListener(listener)
    }

    /**
     * Builds a form from whichever credentials the platform returned and submits it. A success
     * produces a ticket the same way the other verification paths do.
     */
    private fun verifyThirdAuth2(
            token: String?,
            expireIn: Long?,
            authorizationCode: String?,
            platformAppId: String,
            platform: String,
            event: Event
    ) {
        loading.value = true
        // LinkedHashMap keeps insertion order. Example for qq: access_token, expires_in,
        // platform_app_id, platform, with code left out.
        val paramsMap: MutableMap<String, String> = LinkedHashMap()
        // Null credentials are omitted rather than sent empty; platform_app_id and platform are
        // always present.
        if (token != null) {
            paramsMap["access_token"] = token
        }
        if (authorizationCode != null) {
            paramsMap["code"] = authorizationCode
        }
        if (expireIn != null) {
            paramsMap["expires_in"] = expireIn.toString()
        }
        paramsMap["platform_app_id"] = platformAppId
        paramsMap["platform"] = platform
        BCYCaller.call(BCYCaller.getService(BCYUserApi::class.java).verifyThirdAuth(paramsMap), object : BCYDataCallback<String>() {
            override fun onDataResult(result: String) {}
            override fun onDataError(error: BCYNetError) {
                loading.value = false
                if (error is BCYDataError) {
                    val dataError = error
                    // the verification result arrives through the data error path
                    if (dataError.message == "success") {
                        // The "ticket" key of the returned data becomes the ticket used by the
                        // new-number step.
                        val dataJson = JSONObject(dataError.getData())
                        ticket = dataJson.getString("ticket")
                        verifyStatus = "third_part_verify_success"
                        navigationTarget.value = "verify_success"
                        event.addParams("status", "success")
                        logEvent(event)
                        // Same reporting pattern as PasswordVerifyCallback: 1 on success, the
                        // error code on failure.
                        FollowStatReporter.report(1, "third_auth")
                    } else {
                        // Data that does not parse falls back to an empty object. Example:
                        // non-JSON data gives the error_unknown toast, error_code 0 and report(0,
                        // "third_auth").
                        val dataJson = runCatching { JSONObject(dataError.getData()) }.getOrNull() ?: JSONObject()
                        MyToast.show(dataJson.optString("description", App.context().getString(R.string.error_unknown)))
                        event.addParams("status", "fail")
                        val errCode = dataJson.optInt("error_code")
                        event.addParams("error_code", errCode)
                        logEvent(event)
                        FollowStatReporter.report(errCode, "third_auth")
                    }
                } else {
                    // Any error that isn't a BCYDataError is reported as a network failure,
                    // without an error code or stat report.
                    MyToast.show(App.context().getString(R.string.has_no_network))
                    event.addParams("status", "fail")
                    logEvent(event)
                }
            }
        })
    }

    /**
     * Mutates the given event before logging, so each event object should reach here only once.
     */
    private fun logEvent(event: Event) {
        event.addParams("enter_from", enterFrom)
                .addParams("params_for_special", "uc_login")
        EventLogger.log(event)
    }

    /**
     * Serves changeMobileWithoutOldPhone; it routes to the new number or to the old-number flow.
     */
    private class TrustDeviceCallback(
            private val event: Event,
            private val viewModel: MobileChangeViewModel
    ) : af() {
        override fun a(callback: al?) {
            if (callback != null && callback.aY) {// 受信任设备
                event.addParams("status", "safe")
                viewModel.ticket = callback.aX
                viewModel.verifyStatus = "trustdevice_verify_success"
                viewModel.navigationTarget.value = "new_phone"
            } else {
                // No ticket is stored on this path; the old-number flow must produce one later.
                viewModel.navigationTarget.value = "old_phone"
                event.addParams("status", "unsafe")
            }
            viewModel.loading.value = false
            viewModel.logEvent(event)
        }

        override fun a(callback: al?, errorCode: Int) {
            event.addParams("status", "other_fail").addParams("error_code", errorCode)
            viewModel.logEvent(event)
            MyToast.show(callback?.h
                ?: App.context().getString(R.string.has_no_network))
            // The only place sendEnabled is written, so a failed check lets the user retry.
            viewModel.sendEnabled.value = true
            viewModel.loading.value = false
        }
    }

    /**
     * Unlike TrustDeviceCallback, the untrusted branch sends the SMS straight away instead of
     * navigating.
     */
    private class OriginalPhoneTrustCallback(
            private val event: Event,
            private val viewModel: MobileChangeViewModel,
            private val originalPhone: String,
            private val sendOriginalPhoneEvent: Event
    ) : af() {
        override fun a(callback: al?) {
            if (callback != null && callback.aY) {// 受信任设备
                event.addParams("status", "safe")
                viewModel.ticket = callback.aX
                viewModel.verifyStatus = "trustdevice_verify_success"
                viewModel.loading.value = false
                viewModel.navigationTarget.value = "new_phone"
            } else {
                // loading is not cleared here; SmsVerifyCallback clears it when the SMS result
                // arrives.
                viewModel.sendOriginalPhoneSms(originalPhone, false)
                event.addParams("status", "unsafe")
            }
            // Marked success in both branches, so an untrusted result logs this "is_trusted"
            // submit event as well as the "check_code" one that sendOriginalPhoneSms creates.
            sendOriginalPhoneEvent.addParams("status", "success")
            viewModel.logEvent(event)
            viewModel.logEvent(sendOriginalPhoneEvent)
        }

        override fun a(callback: al?, errorCode: Int) {
            event.addParams("status", "other_fail").addParams("error_code", errorCode)
            sendOriginalPhoneEvent.addParams("status", "fail").addParams("error_code", errorCode)
            viewModel.logEvent(event)
            viewModel.logEvent(sendOriginalPhoneEvent)
            MyToast.show(callback?.h)
            viewModel.loading.value = false
        }
    }

    /**
     * Serves sendOriginalPhoneSms; both events it receives are logged once here.
     */
    private class SmsVerifyCallback(
            private val event: Event,
            private val sendOriginalPhoneEvent: Event,
            private val viewModel: MobileChangeViewModel,
            private val resend: Boolean
    ) : v() {
        override fun a(callback: f<w>?) {
            event.addParams("status", "success")
            sendOriginalPhoneEvent.addParams("status", "success")
            viewModel.loading.value = false
            viewModel.countdown = callback?.aX?.h ?: 60
            viewModel.logEvent(event)
            viewModel.logEvent(sendOriginalPhoneEvent)
            if (!resend) {
                viewModel.navigationTarget.value = "old_phone_verify"
            }
        }

        override fun a(callback: f<w>?, errorCode: Int) {
            event
                .addParams("status", "fail")
                .addParams("error_code", errorCode)
                .addParams("fail_info", callback?.h)
            sendOriginalPhoneEvent.addParams("status", "fail").addParams("error_code", errorCode)
            viewModel.loading.value = false
            viewModel.logEvent(event)
            viewModel.logEvent(sendOriginalPhoneEvent)
            MyToast.show(callback?.h ?: App.context().getString(R.string.has_no_network))
            // For code 1206 on a first send, the verify screen still opens after the toast; on a
            // resend the user stays put.
            if (errorCode == 1206 && !resend) {
                viewModel.navigationTarget.value = "old_phone_verify"
            }
        }

    }

    /**
     * Serves submitNewPhoneCode and signals completion only through codeVerified.
     */
    private class CodeSubmitCallback(
            private val event: Event,
            private val viewModel: MobileChangeViewModel
    ) : com.bytedance.sdk.account.i.b.a.c() {
        override fun a(callback: f<com.bytedance.sdk.account.i.a.c>?) {
            event.addParams("status", "success")
            viewModel.logEvent(event)
            viewModel.codeVerified.value = true
            viewModel.loading.value = false
        }

        override fun a(callback: f<com.bytedance.sdk.account.i.a.c>?, errorCode: Int) {
            event.addParams("status", "fail").addParams("error_code", errorCode)
            viewModel.logEvent(event)
            viewModel.loading.value = false
            // Falls back to error_unknown, where the SMS callbacks fall back to has_no_network.
            MyToast.show(callback?.h ?: App.context().getString(R.string.error_unknown))
        }
    }

    /**
     * Serves submitOriginalPhoneCode; a null result leaves ticket null but still routes to
     * "new_phone".
     */
    private class NewPhoneCallback(private val event: Event, private val viewModel: MobileChangeViewModel) : aa() {
        override fun a(callback: j?) {
            event.addParams("status", "success")
            viewModel.logEvent(event)
            viewModel.loading.value = false
            viewModel.ticket = callback?.e()
            viewModel.verifyStatus = "original_mobile_verify_success"
            viewModel.navigationTarget.value = "new_phone"
        }

        override fun a(callback: j?, errorCode: Int) {
            event.addParams("status", "fail").addParams("error_code", errorCode)
            viewModel.logEvent(event)
            MyToast.show(callback?.h)
            viewModel.loading.value = false
        }
    }

    /**
     * Example: e() and g() both true gives "reused"; g() false gives step 3; a null result, or e()
     * false with g() true, gives step 2.
     */
    private class UnusedCheckCallback(
            private val event: Event,
            private val viewModel: MobileChangeViewModel
    ) : q() {
        override fun a(callback: p?) {
            if (callback != null && callback.e() && callback.g()) {
                event.addParams("status", "reused")
                viewModel.unusableTicket = callback.h()
                // loading stays set until fetchOauthPlatforms receives its result.
                viewModel.fetchOauthPlatforms()
            } else if (callback != null && !callback.g()) {
                event.addParams("status", "fail")
                viewModel.loading.value = false
                viewModel.step.value = 3
            } else {
                event.addParams("status", "non_reused")
                viewModel.loading.value = false
                viewModel.step.value = 2
            }
            viewModel.logEvent(event)
        }

        override fun a(callback: p?, errorCode: Int) {
            event.addParams("status", "fail").addParams("error_code", errorCode)
            viewModel.logEvent(event)
            viewModel.loading.value = false
            MyToast.show(callback?.h)
        }
    }

    /**
     * verifyMethod becomes the key for FollowStatReporter, and verifyPassword passes "password".
     */
    private class PasswordVerifyCallback(
            private val event: Event,
            private val viewModel: MobileChangeViewModel,
            private val verifyMethod: String
    ) : ao() {
        override fun a(callback: aw?) {
            event.addParams("status", "success")
            viewModel.logEvent(event)
            viewModel.loading.value = false
            viewModel.ticket = callback?.e()
            viewModel.verifyStatus = "password_verify_success"
            viewModel.navigationTarget.value = "verify_success"
            FollowStatReporter.report(1, verifyMethod)
        }

        override fun a(callback: aw?, errorCode: Int) {
            event.addParams("status", "fail").addParams("error_code", errorCode)
            viewModel.logEvent(event)
            viewModel.loading.value = false
            MyToast.show(callback?.h)
            FollowStatReporter.report(errorCode, verifyMethod)
        }
    }

    /**
     * Dispatches on platform.name. Names other than the four below do nothing, so no event is
     * logged and loading stays untouched.
     */
    private class ThirdPlatformCallback(
            private val platform: AuthPlatform,
            private val viewModel: MobileChangeViewModel,
            private val event: Event
    ) : AuthListener {
        override fun onAuthSuccess(result: AuthResult) {
            when (platform.name) {
                "wechat" -> {
                    // WeChat sends only the authorization code; qq and weibo send token and
                    // expiry; douyin sends all three.
                    viewModel.verifyThirdAuth2(
                        null,
                        null,
                        result.authCode,
                        "374",
                        platform = "calvito_weixin",
                        event = event
                    )
                }

                "qq" -> {
                    viewModel.verifyThirdAuth2(
                        result.token,
                        result.expireTime,
                        null,
                        "342",
                        platform = "calvito_qq",
                        event = event
                    )
                }

                "douyin" -> {
                    viewModel.verifyThirdAuth2(
                        result.token,
                        result.expireTime,
                        result.authCode,
                        "4052",
                        platform = "calvito_douyin",
                        event = event
                    )
                }

                "weibo" -> {
                    viewModel.verifyThirdAuth2(
                        result.token,
                        result.expireTime,
                        null,
                        "343",
                        platform = "calvito_weibo",
                        event = event
                    )
                }
            }
        }

        /**
         * Error and cancel both log "fail" without an error code and never reach verifyThirdAuth2.
         */
        override fun onAuthError(error: AuthError?) {
            event.addParams("status", "fail")
            viewModel.logEvent(event)
            MyToast.show(error?.readableMessage)
        }

        /**
         * Shows the user_canceled message instead of an error description.
         */
        override fun onAuthCancel() {
            event.addParams("status", "fail")
            viewModel.logEvent(event)
            MyToast.show(App.context().getString(R.string.user_canceled))
        }

    }
}
