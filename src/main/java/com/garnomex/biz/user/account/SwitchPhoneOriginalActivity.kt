/*
 * Runs the first step of changing the account's phone number. The user enters the current number,
 * asks for an SMS code, types that code on a verification page, and on success moves on to
 * SwitchPhoneNewActivity. onCreate calls initArgs, initUi, initAction and initData in that order,
 * so the views exist before any listener touches them. The selected state of tvNext serves as a
 * lock: while it is true, requestSmsCode does nothing, and the send-code handlers clear it when a
 * reply arrives. A RESULT_OK coming back for request code 11002 is passed on to this screen's own
 * caller.
 */
package com.garnomex.biz.user.account

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.session.SessionCallback
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.dialog.CaptchaDialog
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.PhoneNumberEditor
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.cmc.CMC
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.sdk.account.a.a.c
import com.bytedance.sdk.account.a.a.g
import com.bytedance.sdk.account.a.a.j
import com.bytedance.sdk.account.g.a.aa
import com.bytedance.sdk.account.g.b.a.ab
import com.bytedance.sdk.account.g.b.a.w
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import kotlin.jvm.JvmStatic

/**
 * Screen for the current-number step. Every method, including those of the anonymous listeners,
 * opens with the same PatchProxy guard. When patchRedirect claims the method's index, the call is
 * dispatched there and the body below the guard is skipped.
 */
class SwitchPhoneOriginalActivity : AccountBaseActivity() {
    /**
     * Phone entry field, assigned in initUi. Any listener that reads it before initUi has run
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var oldPhoneNum: PhoneNumberEditor
    /**
     * Button that requests the code. Its isSelected flag is true when a request must not be sent,
     * either because the number is invalid or because a request is already in flight.
     */
    private lateinit var tvNext: TextView
    /**
     * Null until the first request. It is then built once and reused for every later request,
     * including captcha resends, so all replies reach the same handlers.
     */
    private var sendCodeCallback: w? = null

    /**
     * Traces the start and end of creation around the real work, so the trace covers setup as well
     * as the superclass call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Guard: if patchRedirect handles index 13783 for this Bundle signature, the call is
        // forwarded and the normal creation below never runs.
        if (PatchProxy.isSupport(arrayOf(savedInstanceState), this, patchRedirect, false, 13783, arrayOf(Bundle::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(savedInstanceState), this, patchRedirect, false, 13783, arrayOf(Bundle::class.java), Void.TYPE)
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchPhoneOriginalActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.switch_bind_phone_layout)
        // The light status-bar flag exists only from API 23 (M) onward, and window is checked so
        // an absent window is skipped rather than dereferenced.
        immersive()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && window != null) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Order matters: initAction attaches listeners to views that initUi looks up, so swapping
        // the two would touch unassigned lateinit fields.
        initArgs()
        initUi()
        initAction()
        initData()
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchPhoneOriginalActivity", "onCreate", false)
    }

    /**
     * Adds nothing of its own and keeps only the patch guard in front of the superclass behaviour.
     */
    override fun initArgs() {
        if (PatchProxy.isSupport(arrayOf<Any?>(), this, patchRedirect, false, 13784, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(), this, patchRedirect, false, 13784, arrayOf(), Void.TYPE)
            return
        }
        super.initArgs()
    }

    /**
     * Looks up the two views used by the rest of the screen.
     */
    override fun initUi() {
        if (PatchProxy.isSupport(arrayOf<Any?>(), this, patchRedirect, false, 13785, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(), this, patchRedirect, false, 13785, arrayOf(), Void.TYPE)
            return
        }
        oldPhoneNum = findViewById(R.id.input_phone_hint)
        tvNext = findViewById(R.id.login_authcode)
        // Starts locked, so tapping before any valid number has been typed is ignored by
        // requestSmsCode.
        tvNext.isSelected = true
    }

    override fun initAction() {
        if (PatchProxy.isSupport(arrayOf<Any?>(), this, patchRedirect, false, 13786, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(), this, patchRedirect, false, 13786, arrayOf(), Void.TYPE)
            return
        }
        // A tap logs the click and then goes through the companion's sendCode. That call reaches
        // requestSmsCode, which decides whether a request is actually sent.
        tvNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (PatchProxy.isSupport(arrayOf<Any?>(v), this, patchRedirect, false, 13806, arrayOf(View::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf<Any?>(v), this, patchRedirect, false, 13806, arrayOf(View::class.java), Void.TYPE)
                    return
                }
                val click = VerificationClick()
                // Tags the logged click with the source "change_mobile", which is also the source
                // passed to the quick-login replacement.
                click.get_verification_source = "change_mobile"
                AppLogger.logEvent("get_verification_click", click)
                sendCode(this@SwitchPhoneOriginalActivity)
            }
        })
        // Only afterTextChanged does work, so the lock is recomputed once per edit from the whole
        // current text.
        oldPhoneNum.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (PatchProxy.isSupport(arrayOf<Any?>(s), this, patchRedirect, false, 13809, arrayOf(Editable::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf<Any?>(s), this, patchRedirect, false, 13809, arrayOf(Editable::class.java), Void.TYPE)
                    return
                }
                // Inverted on purpose: a valid number gives isSelected false, which unlocks the
                // button. Typing during an in-flight request can also unlock it early.
                tvNext.isSelected = !oldPhoneNum.isPhoneNumValid()
            }
        })
        // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
        findViewById<View>(R.id.login_iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (PatchProxy.isSupport(arrayOf<Any?>(v), this, patchRedirect, false, 13807, arrayOf(View::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf<Any?>(v), this, patchRedirect, false, 13807, arrayOf(View::class.java), Void.TYPE)
                    return
                }
                finish()
            }
        })
        // Opens feedback through the user service that CMC looks up, with this activity as the
        // context.
        findViewById<View>(R.id.go_feedback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (PatchProxy.isSupport(arrayOf<Any?>(v), this, patchRedirect, false, 13808, arrayOf(View::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf<Any?>(v), this, patchRedirect, false, 13808, arrayOf(View::class.java), Void.TYPE)
                    return
                }
                CMC.getService(IUserService::class.java).goFeedback(this@SwitchPhoneOriginalActivity)
            }
        })
    }

    /**
     * Sends the SMS-code request for the entered number and wires the handlers that react to
     * success, errors and image-captcha challenges.
     */
    private fun requestSmsCode() {
        if (PatchProxy.isSupport(arrayOf<Any?>(), this, patchRedirect, false, 13787, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(), this, patchRedirect, false, 13787, arrayOf(), Void.TYPE)
            return
        }
        // Two ways to skip: a request is already pending (or the button is locked), or the number
        // fails validation. Either way no loading is shown.
        if (tvNext.isSelected || !oldPhoneNum.isPhoneNumValid()) {
            return
        }
        // The lock is set before the asynchronous call, so a second tap made before a reply
        // arrives returns early.
        tvNext.isSelected = true
        showLoading()
        // Captured once per request. The error dialog for codes 1001 and 1057 uses this value even
        // if the field changes later.
        val phoneNumber = oldPhoneNum.getFullPhoneNum()
        if (sendCodeCallback == null) {
            sendCodeCallback = object : w {
                // Success: clears the lock and loading, then shows the code-entry page built from
                // this response.
                override fun a(response: g<aa>) {
                    if (PatchProxy.isSupport(arrayOf<Any?>(response), this, patchRedirect, false, 13810, arrayOf(g::class.java), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf<Any?>(response), this, patchRedirect, false, 13810, arrayOf(g::class.java), Void.TYPE)
                        return
                    }
                    tvNext.isSelected = false
                    hideLoading()
                    openVerifyPage(response)
                }

                // Forwards to the typed success handler. The cast assumes the response is a g; any
                // other type throws ClassCastException.
                override fun a_(response: c) {
                    if (PatchProxy.isSupport(arrayOf<Any?>(response), this, patchRedirect, false, 13811, arrayOf(c::class.java), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf<Any?>(response), this, patchRedirect, false, 13811, arrayOf(c::class.java), Void.TYPE)
                        return
                    }
                    a(response as g<aa>)
                }

                // Error: always clears the lock and hides loading at the end. When response.bh.j
                // is null, the no-network toast is shown instead of any code-specific handling.
                override fun a(response: g<aa>, error: Int) {
                    if (PatchProxy.isSupport(arrayOf<Any?>(response, error), this, patchRedirect, false, 13812, arrayOf(g::class.java, Int::class.javaPrimitiveType), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf<Any?>(response, error), this, patchRedirect, false, 13812, arrayOf(g::class.java, Int::class.javaPrimitiveType), Void.TYPE)
                        return
                    }
                    tvNext.isSelected = false
                    if (response.bh.j != null) {
                        when (error) {
                            // Error codes 1001 and 1057 both lead to the bind-phone dialog for the
                            // number captured when the request started.
                            1001, 1057 -> showBindPhoneDialog(phoneNumber)
                            // Error code 1039 shows a confirm dialog. Its action logs the session
                            // out, and on the logout request it swaps to quick login prefilled
                            // with this area code and number. A logout failure is ignored.
                            1039 -> ConfirmDialog.Builder(this@SwitchPhoneOriginalActivity)
                                    .setDescString(getString(R.string.unreliable_device))
                                    .setActionString(getString(R.string.relogin))
                                    .setActionClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            if (PatchProxy.isSupport(arrayOf<Any?>(v), this, patchRedirect, false, 13816, arrayOf(View::class.java), Void.TYPE)) {
                                                PatchProxy.accessDispatch(arrayOf<Any?>(v), this, patchRedirect, false, 13816, arrayOf(View::class.java), Void.TYPE)
                                                return
                                            }
                                            SessionManager.getInstance().logout(object : SessionCallback {
                                                override fun onRequest() {
                                                    if (PatchProxy.isSupport(arrayOf<Any?>(), this, patchRedirect, false, 13817, arrayOf(), Void.TYPE)) {
                                                        PatchProxy.accessDispatch(arrayOf<Any?>(), this, patchRedirect, false, 13817, arrayOf(), Void.TYPE)
                                                        return
                                                    }
                                                    // Area code and number are read from the field when
                                                    // the logout callback fires, not when the error
                                                    // arrived.
                                                    CMC.getService(IAccountService::class.java).replaceLoginToQuickLogin(this@SwitchPhoneOriginalActivity, "change_mobile", oldPhoneNum.getAreaCode(), oldPhoneNum.getPhoneNum())
                                                }

                                                override fun onFailure() {}
                                            })
                                        }
                                    })
                                    .setCancelString(getString(R.string.cancel))
                                    .create()
                                    .safeShow()
                            else -> MyToast.show(response.bh.j)
                        }
                    } else {
                        // Reached only when response.bh.j is null, whatever the error code was.
                        MyToast.show(this@SwitchPhoneOriginalActivity, getString(R.string.has_no_network))
                    }
                    // Runs after every branch, including after a dialog has been created and
                    // shown.
                    hideLoading()
                }

                // Not an override; it is reached only through a(c, String). It releases the lock,
                // then shows the captcha dialog. When a captcha is entered, it is stored on the
                // activity and the code request is sent again with that captcha and the same
                // callback.
                fun dispatchImageCaptcha(response: g<aa>, imageCaptcha: String) {
                    if (PatchProxy.isSupport(arrayOf<Any?>(response, imageCaptcha), this, patchRedirect, false, 13814, arrayOf(g::class.java, String::class.java), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf<Any?>(response, imageCaptcha), this, patchRedirect, false, 13814, arrayOf(g::class.java, String::class.java), Void.TYPE)
                        return
                    }
                    tvNext.isSelected = false
                    hideLoading()
                    showCaptchaDialog(imageCaptcha, object : CaptchaDialog.SuccessListener {
                        override fun succ(captcha: String) {
                            if (PatchProxy.isSupport(arrayOf<Any?>(captcha), this, patchRedirect, false, 13818, arrayOf(String::class.java), Void.TYPE)) {
                                PatchProxy.accessDispatch(arrayOf<Any?>(captcha), this, patchRedirect, false, 13818, arrayOf(String::class.java), Void.TYPE)
                                return
                            }
                            this@SwitchPhoneOriginalActivity.captcha = captcha
                            showLoading()
                            // Reuses sendCodeCallback, so the reply to the resend goes through
                            // these same success, error and captcha handlers again.
                            accountPresenter.a(oldPhoneNum.getFullPhoneNum(), captcha, 28, sendCodeCallback)
                        }
                    })
                }

                // Bridges the untyped error callback to the typed one, under the same cast
                // assumption as a_.
                override fun a(response: c, error: Int) {
                    if (PatchProxy.isSupport(arrayOf<Any?>(response, error), this, patchRedirect, false, 13813, arrayOf(c::class.java, Int::class.javaPrimitiveType), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf<Any?>(response, error), this, patchRedirect, false, 13813, arrayOf(c::class.java, Int::class.javaPrimitiveType), Void.TYPE)
                        return
                    }
                    a(response as g<aa>, error)
                }

                // Bridges the captcha callback to dispatchImageCaptcha, casting as the other
                // bridges do.
                override fun a(response: c, imageCaptcha: String) {
                    if (PatchProxy.isSupport(arrayOf<Any?>(response, imageCaptcha), this, patchRedirect, false, 13815, arrayOf(c::class.java, String::class.java), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf<Any?>(response, imageCaptcha), this, patchRedirect, false, 13815, arrayOf(c::class.java, String::class.java), Void.TYPE)
                        return
                    }
                    dispatchImageCaptcha(response as g<aa>, imageCaptcha)
                }
            }
        }
        // Extra request parameters are sent on the first attempt only. The captcha resend calls
        // another overload that takes no map.
        val params = mapOf("is6Digits" to "1")
        accountPresenter.a(phoneNumber, 28, params, sendCodeCallback)
    }

    /**
     * Opens the code-entry page. The page is given the area code, the number, response.bh.t from
     * the send reply, the page name and 28. Once a code is entered, it is checked through
     * accountPresenter, and a passing check starts SwitchPhoneNewActivity.
     */
    private fun openVerifyPage(response: g<aa>) {
        if (PatchProxy.isSupport(arrayOf<Any?>(response), this, patchRedirect, false, 13788, arrayOf(g::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(response), this, patchRedirect, false, 13788, arrayOf(g::class.java), Void.TYPE)
            return
        }
        val verifyPage = VerificationCodePage(this@SwitchPhoneOriginalActivity, VerificationCodePage.createArguments(oldPhoneNum.getAreaCode(),
                oldPhoneNum.getPhoneNum(), response.bh.t, "switch_original_phone", 28))
        verifyPage.inputListener = object : InputDoneListener {
            override fun onInputDone(code: String) {
                if (PatchProxy.isSupport(arrayOf<Any?>(code), this, patchRedirect, false, 13801, arrayOf(String::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf<Any?>(code), this, patchRedirect, false, 13801, arrayOf(String::class.java), Void.TYPE)
                    return
                }
                // Loading stays visible until one of the two verification handlers below hides it.
                showLoading()
                accountPresenter.a(code, 28, true, object : ab {
                    // Reached from a_. It hides loading and passes response.e() to
                    // SwitchPhoneNewActivity, with this activity as the caller.
                    fun dispatchVerificationVerify(response: j) {
                        if (PatchProxy.isSupport(arrayOf<Any?>(response), this, patchRedirect, false, 13802, arrayOf(j::class.java), Void.TYPE)) {
                            PatchProxy.accessDispatch(arrayOf<Any?>(response), this, patchRedirect, false, 13802, arrayOf(j::class.java), Void.TYPE)
                            return
                        }
                        hideLoading()
                        SwitchPhoneNewActivity.Companion.start(this@SwitchPhoneOriginalActivity, response.e())
                    }

                    override fun a_(response: c) {
                        if (PatchProxy.isSupport(arrayOf<Any?>(response), this, patchRedirect, false, 13803, arrayOf(c::class.java), Void.TYPE)) {
                            PatchProxy.accessDispatch(arrayOf<Any?>(response), this, patchRedirect, false, 13803, arrayOf(c::class.java), Void.TYPE)
                            return
                        }
                        // Casts to j; a response of another type would throw here before loading
                        // is hidden.
                        dispatchVerificationVerify(response as j)
                    }

                    // Hides loading and toasts response.g, or null when no response came back.
                    fun dispatchVerificationError(response: j?, error: Int) {
                        if (PatchProxy.isSupport(arrayOf<Any?>(response, error), this, patchRedirect, false, 13804, arrayOf(j::class.java, Int::class.javaPrimitiveType), Void.TYPE)) {
                            PatchProxy.accessDispatch(arrayOf<Any?>(response, error), this, patchRedirect, false, 13804, arrayOf(j::class.java, Int::class.javaPrimitiveType), Void.TYPE)
                            return
                        }
                        hideLoading()
                        MyToast.show(if (response != null) response.g else null)
                    }

                    // The response may be null; casting to j? keeps that null, and
                    // dispatchVerificationError handles it.
                    override fun a(response: c?, error: Int) {
                        if (PatchProxy.isSupport(arrayOf<Any?>(response, error), this, patchRedirect, false, 13805, arrayOf(c::class.java, Int::class.javaPrimitiveType), Void.TYPE)) {
                            PatchProxy.accessDispatch(arrayOf<Any?>(response, error), this, patchRedirect, false, 13805, arrayOf(c::class.java, Int::class.javaPrimitiveType), Void.TYPE)
                            return
                        }
                        dispatchVerificationError(response as j?, error)
                    }
                })
            }
        }
        // The page is shown over this activity; the activity itself stays open underneath.
        showPage(verifyPage)
    }

    /**
     * The superclass handles the result first. Only RESULT_OK for request code 11002 closes this
     * screen with RESULT_OK; any other result leaves it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.isSupport(arrayOf<Any?>(Integer.valueOf(requestCode), Integer.valueOf(resultCode), data), this, patchRedirect, false, 13789, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(requestCode, resultCode, data), this, patchRedirect, false, 13789, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE)
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 11002) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Created on first call and cached in currentPageInfo, so every later call returns the same
     * object. Its name matches the one passed to the verification page.
     */
    override fun getCurrentPageInfo(): PageInfo? {
        if (PatchProxy.isSupport(arrayOf<Any?>(), this, patchRedirect, false, 13790, arrayOf(), PageInfo::class.java)) {
            return PatchProxy.accessDispatch(arrayOf<Any?>(), this, patchRedirect, false, 13790, arrayOf(), PageInfo::class.java) as PageInfo?
        }
        if (this.currentPageInfo == null) {
            this.currentPageInfo = PageInfo.create("switch_original_phone")
        }
        return this.currentPageInfo
    }

    /**
     * Adds only trace markers around the superclass call.
     */
    override fun onResume() {
        if (PatchProxy.isSupport(arrayOf<Any?>(), this, patchRedirect, false, 13798, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(), this, patchRedirect, false, 13798, arrayOf(), Void.TYPE)
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchPhoneOriginalActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchPhoneOriginalActivity", "onResume", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The Boolean is packed as a byte (1 or 0) to fill the patch guard's argument array, while
        // the declared parameter type stays boolean.
        if (PatchProxy.isSupport(arrayOf<Any>((if (hasFocus) 1 else 0).toByte()), this, patchRedirect, false, 13799, arrayOf(java.lang.Boolean.TYPE), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>((if (hasFocus) 1 else 0).toByte()), this, patchRedirect, false, 13799, arrayOf(java.lang.Boolean.TYPE), Void.TYPE)
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchPhoneOriginalActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        /**
         * Shared by every guard in this class, including those in the anonymous listeners, which
         * reach it through the companion.
         */
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun start(activity: Activity, requestCode: Int) {
            if (PatchProxy.isSupport(arrayOf(activity, Integer.valueOf(requestCode)), this, patchRedirect, false, 13800, arrayOf(Activity::class.java, Int::class.javaPrimitiveType), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf(activity, Integer.valueOf(requestCode)), this, patchRedirect, false, 13800, arrayOf(Activity::class.java, Int::class.javaPrimitiveType), Void.TYPE)
                return
            }
            activity.startActivityForResult(Intent(activity, SwitchPhoneOriginalActivity::class.java), requestCode)
        }

        /**
         * Guarded as a static call (null receiver, true flag). It forwards to requestSmsCode,
         * which the companion can call despite being private because it is nested in the class.
         */
        private fun sendCode(switchPhoneOriginalActivity: SwitchPhoneOriginalActivity) {
            if (PatchProxy.isSupport(arrayOf(switchPhoneOriginalActivity), null, patchRedirect, true, 13791, arrayOf(SwitchPhoneOriginalActivity::class.java), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf(switchPhoneOriginalActivity), null, patchRedirect, true, 13791, arrayOf(SwitchPhoneOriginalActivity::class.java), Void.TYPE)
                return
            }
            switchPhoneOriginalActivity.requestSmsCode()
        }
    }
}
