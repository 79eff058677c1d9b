/*
 * Runs the screen where a user enters a new phone number, requests a verification code for it, and
 * submits that code. When the code is accepted, the screen marks the session's phone as bound,
 * sets RESULT_OK and closes. Control runs from start() through initArgs (ticket), then a tap on
 * tvNext into doSubmitNewPhone and sendCodeCallback, then showCaptchaPage, then verifyNewPhone and
 * verifyCallback. tvNext.isSelected is the shared gate: true means "not submittable or busy", and
 * every sendCodeCallback overload clears it. Both callbacks are built lazily once and reused, and
 * retries after a captcha dialog route back into the same callback.
 */
package com.garnomex.biz.user.account

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.session.SessionCallback
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.dialog.CaptchaDialog
import com.garnomex.commonbiz.dialog.VerifyDialog
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.widget.PhoneNumberEditor
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.ui.page.PageWidget
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.sdk.account.a.a.g
import com.bytedance.sdk.account.g.a.aa
import com.bytedance.sdk.account.g.b.a.w
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 *  绑定新手机页面
 *  成功换绑后 setResult(RESULT_OK) 并关闭页面
 */
class SwitchPhoneNewActivity : AccountBaseActivity() {
    /**
     * Read from the launch intent in initArgs and may be null; it is forwarded unchanged to both
     * accountApi calls, so both requests carry the value the caller passed to start().
     */
    private var ticket: String? = null
    /**
     * Its selected state also acts as the submit gate: doSubmitNewPhone does nothing while it is
     * selected, so any path that sets it must eventually clear it or the button stays dead.
     */
    private lateinit var tvNext: TextView
    /**
     * lateinit, assigned in initUi; the watcher and callbacks read it, so initUi must run before
     * initAction.
     */
    private lateinit var newPhoneInputEditor: PhoneNumberEditor
    /**
     * Null until the first showCaptchaPage; the verify error path clears its input through a safe
     * call, so an error before the page exists just shows the toast.
     */
    private var captchaPage: VerificationCodePage? = null
    /**
     * Created on the first verifyNewPhone and reused afterwards, including for the resubmission
     * that follows a captcha dialog.
     */
    private var verifyCallback: com.bytedance.sdk.account.g.b.a.c? = null
    /**
     * Created on the first accepted tap and reused; its captcha handler passes this same object
     * again, so a repeated captcha demand lands back in the same handler.
     */
    private var sendCodeCallback: w? = null
    /**
     * The last code given to verifyNewPhone, kept so that the verify captcha handler can resubmit
     * the same code once the captcha is entered.
     */
    private var lastVerifyCode: String? = null

    companion object {

        /**
         * Every PatchProxy.isSupport guard in this class checks against this field; when a guard
         * reports support, accessDispatch runs in place of the method body and the body is
         * skipped.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
        private const val TICKET_KEY: String = "ticket"
        /**
         * Callers launch with this code through start() and should match it in onActivityResult to
         * pick up RESULT_OK.
         */
        const val REQUEST_CODE: Int = 11002

        /**
         * Launches the screen for a result, so only an Activity caller can receive the outcome; a
         * null ticket is still put as an extra and reads back as null.
         */
        @JvmStatic
        fun start(activity: Activity, ticket: String?) {
            // Patch guard: if a loaded patch claims this method, the call is dispatched to it and
            // the normal body is skipped. The same pattern opens every method below.
            if (PatchProxy.isSupport(arrayOf(activity, ticket), this, patchRedirect, false, 13760, arrayOf(Activity::class.java, String::class.java), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf(activity, ticket), this, patchRedirect, false, 13760, arrayOf(Activity::class.java, String::class.java), Void.TYPE)
                return
            }
            activity.startActivityForResult(Intent(activity, SwitchPhoneNewActivity::class.java).apply {
                // Stored under TICKET_KEY, the same key initArgs reads, so renaming one side
                // breaks the hand-off.
                putExtra(TICKET_KEY, ticket)
            }, REQUEST_CODE)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.isSupport(arrayOf(savedInstanceState), this, patchRedirect, false, 13742, arrayOf(Bundle::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(savedInstanceState), this, patchRedirect, false, 13742, arrayOf(Bundle::class.java), Void.TYPE)
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchPhoneNewActivity", "onCreate", true)
        // The base onCreate runs before setContentView, and setContentView must come before initUi
        // because initUi uses findViewById on this layout.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.switch_bind_phone_layout)
        immersive()
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M). Assignment replaces any
        // other flags already on the decor view rather than adding to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && window != null) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Order matters: initArgs fills ticket, and initUi assigns the lateinit views that
        // initAction's listeners capture. Calling initAction first would throw
        // UninitializedPropertyAccessException.
        initArgs()
        initUi()
        initAction()
        initData()
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchPhoneNewActivity", "onCreate", false)
    }

    override fun initArgs() {
        if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 13743, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 13743, arrayOf(), Void.TYPE)
            return
        }
        super.initArgs()
        // getStringExtra yields null when the extra is absent, and the safe call also covers a
        // null intent, so ticket is simply left null in either case.
        ticket = intent?.getStringExtra(TICKET_KEY)
    }

    override fun initUi() {
        if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 13744, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 13744, arrayOf(), Void.TYPE)
            return
        }
        // The screen reuses the shared bind-phone layout and then relabels and hides parts of it
        // below, so these ids must stay present in that layout.
        newPhoneInputEditor = findViewById(R.id.input_phone_hint)
        tvNext = findViewById(R.id.login_authcode)
        // The button starts selected, meaning inactive, until the watcher sees a valid number. A
        // tap before any typing therefore does nothing.
        tvNext.isSelected = true
        findViewById<TextView>(R.id.input_phone_desc).setText(R.string.type_in_new_phone_num)
        newPhoneInputEditor.hint = getString(R.string.type_in_new_phone_num)
        findViewById<View>(R.id.forget_original_desc).visibility = View.GONE
        findViewById<View>(R.id.go_feedback).visibility = View.GONE
    }

    override fun initAction() {
        if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 13745, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 13745, arrayOf(), Void.TYPE)
            return
        }
        tvNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (PatchProxy.isSupport(arrayOf(v), this, patchRedirect, false, 13769, arrayOf<Class<*>>(View::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(v), this, patchRedirect, false, 13769, arrayOf<Class<*>>(View::class.java), Void.TYPE)
                    return
                }
                // The click event is logged with source "change_mobile" on every tap, even when
                // doSubmitNewPhone then returns without sending.
                VerificationClick().let {
                    it.get_verification_source = "change_mobile"
                    AppLogger.logEvent("get_verification_click", it)
                }
                doSubmitNewPhone()
            }

        })

        newPhoneInputEditor.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (PatchProxy.isSupport(arrayOf(s), this, patchRedirect, false, 13773, arrayOf(Editable::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(s), this, patchRedirect, false, 13773, arrayOf(Editable::class.java), Void.TYPE)
                    return
                }
                // Selected is kept as the inverse of validity. Typing a valid number gives
                // isSelected=false, so the next tap proceeds; deleting a digit flips it back to
                // true.
                val isEnable: Boolean = newPhoneInputEditor.isPhoneNumValid()
                tvNext.isSelected = !isEnable
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (PatchProxy.isSupport(arrayOf(s, start, count, after), this, patchRedirect, false, 13771, arrayOf(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(s, start, count, after), this, patchRedirect, false, 13771, arrayOf(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE)
                    return
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (PatchProxy.isSupport(arrayOf(s, start, before, count), this, patchRedirect, false, 13772, arrayOf(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(s, start, before, count), this, patchRedirect, false, 13772, arrayOf(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE), Void.TYPE)
                    return
                }
            }
        })
        findViewById<View>(R.id.login_iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (PatchProxy.isSupport(arrayOf(v), this, patchRedirect, false, 13770, arrayOf<Class<*>>(View::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(v), this, patchRedirect, false, 13770, arrayOf<Class<*>>(View::class.java), Void.TYPE)
                    return
                }
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
                finish()
            }
        })
    }

    /**
     * Sends the code request for the entered number when the button is enabled, and routes the
     * three possible replies through sendCodeCallback.
     */
    private fun doSubmitNewPhone() {
        if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 13746, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 13746, arrayOf(), Void.TYPE)
            return
        }
        // Proceeds only when not selected, that is, when the number was valid at last edit and no
        // request is in flight; validity is then checked again.
        if (!tvNext.isSelected) { // 检验手机号
            var isEnable: Boolean = newPhoneInputEditor.isPhoneNumValid()
            if (isEnable) {
                // The button is marked busy before the request so that double taps are ignored
                // until one of the callback overloads clears it.
                tvNext.isSelected = true
                showLoading()
                val phone = newPhoneInputEditor.getFullPhoneNum()
                // Built once. Later taps reuse it, and it keeps the phone value captured when it
                // was created.
                if(sendCodeCallback == null) {
                    sendCodeCallback = object : w {
                        // Reply carrying only the response: the button is re-enabled, loading is
                        // hidden and the code-entry page opens with that response.
                        override fun a(response: g<aa>) {
                            if (PatchProxy.isSupport(arrayOf(response), this, patchRedirect, false, 13774, arrayOf(g::class.java), Void.TYPE)) {
                                PatchProxy.accessDispatch(arrayOf(response), this, patchRedirect, false, 13774, arrayOf(g::class.java), Void.TYPE)
                                return
                            }
                            tvNext.isSelected = false
                            dismissLoading()
                            showCaptchaPage(response)
                        }

                        // Reply with an int code: the button is re-enabled and the action depends
                        // on response.bh.j and the code. Loading is hidden at the end of every
                        // branch.
                        override fun a(response: g<aa>, error: Int) {
                            if (PatchProxy.isSupport(arrayOf(response, error), this, patchRedirect, false, 13776, arrayOf(g::class.java, Integer.TYPE), Void.TYPE)) {
                                PatchProxy.accessDispatch(arrayOf(response, error), this, patchRedirect, false, 13776, arrayOf(g::class.java, Integer.TYPE), Void.TYPE)
                                return
                            }
                            tvNext.isSelected = false
                            // A null response.bh.j shows the no-network toast, and no error-code
                            // branch runs.
                            if (response.bh.j == null) {
                                MyToast.show(this@SwitchPhoneNewActivity, getString(R.string.has_no_network))
                            } else {
                                // These two codes open the bind-phone dialog for the full number,
                                // 1039 offers a re-login, 1092 opens VerifyDialog, and anything
                                // else toasts response.bh.j.
                                if (error == 1001 || error == 1057) {
                                    showBindPhoneDialog(phone)
                                } else if (error == 1039) {
                                    // 登录设备不安全
                                    ConfirmDialog.Builder(this@SwitchPhoneNewActivity).apply {
                                        setDescString(getString(R.string.unreliable_device))
                                        setActionString(getString(R.string.relogin))
                                        setActionClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                if (PatchProxy.isSupport(arrayOf(v), this, patchRedirect, false, 13780, arrayOf<Class<*>>(View::class.java), Void.TYPE)) {
                                                    PatchProxy.accessDispatch(arrayOf(v), this, patchRedirect, false, 13780, arrayOf<Class<*>>(View::class.java), Void.TYPE)
                                                    return
                                                }
                                                // Re-login: the session is logged out, and its
                                                // onRequest hands over to the account service's
                                                // quick login. That call gets source "change_mobile"
                                                // plus the area code and number currently in the
                                                // editor, so the user need not retype them.
                                                SessionManager.getInstance().logout(object : SessionCallback {
                                                    override fun onRequest() {
                                                        if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 13781, arrayOf(), Void.TYPE)) {
                                                            PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 13781, arrayOf(), Void.TYPE)
                                                            return
                                                        }
                                                        val iAccountService = CMC.getService(IAccountService::class.java)
                                                        iAccountService.replaceLoginToQuickLogin(this@SwitchPhoneNewActivity, "change_mobile", newPhoneInputEditor.getAreaCode(), newPhoneInputEditor.getPhoneNum())
                                                    }

                                                    override fun onFailure() {
                                                    }
                                                })

                                            }

                                        })
                                        setCancelString(getString(R.string.cancel))
                                    }.create().safeShow()
                                } else if (error == 1092) {
                                    VerifyDialog(this@SwitchPhoneNewActivity, 2).showDialog()
                                } else {
                                    MyToast.show(response.bh.j)
                                }
                            }
                            // Runs after whichever branch was taken, so loading is hidden even
                            // while one of the dialogs above is open.
                            dismissLoading()
                        }

                        // Reply demanding an image captcha: the button is re-enabled, loading is
                        // hidden and the captcha dialog is shown. Its success listener resubmits
                        // the request.
                        override fun a(response: g<aa>, imageCaptcha: String) {
                            if (PatchProxy.isSupport(arrayOf(response, imageCaptcha), this, patchRedirect, false, 13778, arrayOf(g::class.java, String::class.java), Void.TYPE)) {
                                PatchProxy.accessDispatch(arrayOf(response, imageCaptcha), this, patchRedirect, false, 13778, arrayOf(g::class.java, String::class.java), Void.TYPE)
                                return
                            }
                            tvNext.isSelected = false
                            dismissLoading()
                            showCaptchaDialog(imageCaptcha, object : CaptchaDialog.SuccessListener {
                                override fun succ(captcha: String) {
                                    if (PatchProxy.isSupport(arrayOf(captcha), this, patchRedirect, false, 13782, arrayOf(String::class.java), Void.TYPE)) {
                                        PatchProxy.accessDispatch(arrayOf(captcha), this, patchRedirect, false, 13782, arrayOf(String::class.java), Void.TYPE)
                                        return
                                    }
                                    // The entered captcha goes into the activity's inherited
                                    // captcha field, which verifyNewPhone later passes along as
                                    // well.
                                    this@SwitchPhoneNewActivity.captcha = captcha
                                    showLoading()
                                    // Same extras as the first request, so the resend differs from
                                    // it only in reading the number from the editor again.
                                    val extraMap = mapOf("is6Digits" to "1")
                                    // Repeats the send request for the number now in the editor,
                                    // with the same callback, so a further captcha demand comes
                                    // back to this handler.
                                    accountApi.a().a(newPhoneInputEditor.getFullPhoneNum(), 20, 0, ticket, 1, 0, null, null, extraMap, sendCodeCallback)
                                }
                            })
                        }

                    }

                }

                // First request for this tap: the full number, the launch ticket and the
                // "is6Digits" extra, with the shared callback.
                val extraMap = mapOf("is6Digits" to "1")
                accountApi.a().a(phone, 20, 0, ticket, 1, 0, null, null, extraMap, sendCodeCallback)
            }
        }
    }

    /**
     * Builds and shows the code-entry page for the current number, then wires its completed input
     * into verifyNewPhone.
     */
    private fun showCaptchaPage(response: g<aa>) {
        if (PatchProxy.isSupport(arrayOf(response), this, patchRedirect, false, 13747, arrayOf(g::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(response), this, patchRedirect, false, 13747, arrayOf(g::class.java), Void.TYPE)
            return
        }
        // The editor's area code and number are passed separately, together with response.bh.t,
        // the page tag "switch_new_phone" and 28, all taken from this reply.
        val arg: Bundle = VerificationCodePage.createArguments(
                newPhoneInputEditor.getAreaCode(), newPhoneInputEditor.getPhoneNum(),
                response.bh.t, "switch_new_phone", 28
        )
        // A new page is created on every call, and captchaPage then points at the newest one,
        // which the verify error path clears.
        captchaPage = VerificationCodePage(this, arg).apply {
            inputListener = object : InputDoneListener {
                override fun onInputDone(code: String) {
                    if (PatchProxy.isSupport(arrayOf(code), this, patchRedirect, false, 13768, arrayOf(String::class.java), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf(code), this, patchRedirect, false, 13768, arrayOf(String::class.java), Void.TYPE)
                        return
                    }
                    // Each completed entry starts one verification attempt.
                    verifyNewPhone(code)
                }

            }
        }

        // captchaPage was assigned just above, so the !! cannot throw here.
        showPage(captchaPage!! as PageWidget)
    }

    /**
     * Despite its name, phone receives the code typed on the code-entry page; the number itself is
     * read from the editor when the request is sent.
     */
    private fun verifyNewPhone(phone: String?) {
        if (PatchProxy.isSupport(arrayOf(phone), this, patchRedirect, false, 13748, arrayOf(String::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(phone), this, patchRedirect, false, 13748, arrayOf(String::class.java), Void.TYPE)
            return
        }
        showLoading()
        // Kept so that the captcha handler below can resubmit this exact code without asking for
        // it again.
        lastVerifyCode = phone
        if (verifyCallback == null) {
            verifyCallback = object : com.bytedance.sdk.account.g.b.a.c {
                // Reply carrying only the response: the session is marked as having a bound phone
                // before RESULT_OK is set and the screen finishes, so the caller sees the updated
                // session on return.
                override fun a(response: g<com.bytedance.sdk.account.g.a.c>) {
                    if (PatchProxy.isSupport(arrayOf(response), this, patchRedirect, false, 13761, arrayOf(g::class.java), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf(response), this, patchRedirect, false, 13761, arrayOf(g::class.java), Void.TYPE)
                        return
                    }
                    SessionManager.getInstance().updateBindPhone(true)
                    this@SwitchPhoneNewActivity.setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun a(response: g<com.bytedance.sdk.account.g.a.c>, error: Int) {
                    if (PatchProxy.isSupport(arrayOf(response, error), this, patchRedirect, false, 13763, arrayOf(g::class.java, Integer.TYPE), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf(response, error), this, patchRedirect, false, 13763, arrayOf(g::class.java, Integer.TYPE), Void.TYPE)
                        return
                    }
                    // On an error reply, loading is hidden and the page input is cleared for a
                    // fresh entry. The toast shows response.g when it is non-empty and otherwise a
                    // generic unknown-error text.
                    dismissLoading()
                    captchaPage?.clearInput()
                    if (!TextUtils.isEmpty(response.g)) {
                        MyToast.show(response.g)
                    } else {
                        MyToast.show(getString(R.string.error_unknown))
                    }
                }

                override fun a(response: g<com.bytedance.sdk.account.g.a.c>, captcha: String) {
                    if (PatchProxy.isSupport(arrayOf(response, captcha), this, patchRedirect, false, 13765, arrayOf(g::class.java, String::class.java), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf(response, captcha), this, patchRedirect, false, 13765, arrayOf(g::class.java, String::class.java), Void.TYPE)
                        return
                    }
                    dismissLoading()
                    // Once the captcha is entered, verifyNewPhone runs again with lastVerifyCode.
                    // Any further captcha demand comes back here, so the loop continues until a
                    // reply without one.
                    showCaptchaDialog(captcha, object : CaptchaDialog.SuccessListener {
                        override fun succ(input: String?) {
                            if (PatchProxy.isSupport(arrayOf(input), this, patchRedirect, false, 13767, arrayOf(String::class.java), Void.TYPE)) {
                                PatchProxy.accessDispatch(arrayOf(input), this, patchRedirect, false, 13767, arrayOf(String::class.java), Void.TYPE)
                                return
                            }
                            this@SwitchPhoneNewActivity.captcha = input
                            showLoading()
                            verifyNewPhone(lastVerifyCode)
                        }
                    })
                }
            }

        }

        // Sends the editor's full number, the code, the inherited captcha field (whatever the last
        // captcha dialog stored), the ticket and the shared callback.
        accountApi.a().a(newPhoneInputEditor.getFullPhoneNum(), phone, captcha, ticket, verifyCallback)
    }

    override fun getCurrentPageInfo(): PageInfo? {
        if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 13749, arrayOf(), PageInfo::class.java)) {
            return PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 13749, arrayOf(), PageInfo::class.java) as PageInfo?
        }
        // The PageInfo is created on first request and cached in currentPageInfo, so later calls
        // return the same object tagged "switch_new_phone".
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("switch_new_phone")
        }
        return currentPageInfo
    }

    override fun onResume() {
        if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 13758, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 13758, arrayOf(), Void.TYPE)
            return
        }
        // These paired onTrace calls, true before and false after, bracket the base onResume.
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchPhoneNewActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchPhoneNewActivity", "onResume", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The Boolean argument is passed to the patch dispatcher as a byte, 1 for true and 0 for
        // false.
        if (PatchProxy.isSupport(arrayOf<Any>((if (hasFocus) 1 else 0).toByte()), this, patchRedirect, false, 13759, arrayOf(java.lang.Boolean.TYPE), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>((if (hasFocus) 1 else 0).toByte()), this, patchRedirect, false, 13759, arrayOf(java.lang.Boolean.TYPE), Void.TYPE)
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.account.SwitchPhoneNewActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

}
