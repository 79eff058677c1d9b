/*
 * Shows a page where the user types a six-digit verification code sent to a masked phone number,
 * and runs a resend countdown. onViewCreated reads the arguments built by createArguments, binds
 * views and listeners, and starts the countdown. When the countdown ends the retry button appears,
 * and sendVerificationCode posts a request through AccountService whose callback restarts the
 * countdown, shows a toast or opens a captcha dialog. The loading dialog follows both those
 * callbacks and AuthStep events from EventBus. The countdown and the EventBus registration stop on
 * detach and resume on reattach.
 */
package com.garnomex.biz.user.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.account.AccountService
import com.garnomex.commonbiz.auth.model.AuthStep
import com.garnomex.commonbiz.dialog.CaptchaDialog
import com.garnomex.commonbiz.page.TrackablePageWidget
import com.garnomex.commonbiz.verification.VerificationCodeView
import com.garnomex.commonbiz.video.components.danmaku.operation.input.KeyboardUtils
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.dialog.WaitDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.DialogUtils
import com.garnomex.lib.base.utils.ViewTrackUtils
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.bytedance.sdk.account.a.a.b
import com.bytedance.sdk.account.a.a.f
import com.bytedance.sdk.account.i.a.w
import com.bytedance.sdk.account.i.b.a.v
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

class VerificationCodePage : TrackablePageWidget {

    private lateinit var finishBtn: VectorImageView
    private lateinit var verificationInputer: VerificationCodeView
    private lateinit var countDownHint: TextView
    private lateinit var retryBtn: TextView
    private lateinit var verificationPhoneNumTv: TextView

    constructor(base: Context) : super(base)

    constructor(base: Context, bundle: Bundle?) : super(base, bundle)

    private lateinit var accountApi: AccountService
    private var areaCode: String? = null
    private var phoneNum: String? = null
    private var verificationSource: String? = null
    private var captchaToken: String? = null
    /**
     * Receives the completed code; while null, finished input goes nowhere.
     */
    var inputListener: InputDoneListener? = null
    private var loadingDialog: WaitDialog? = null
    /**
     * Length of the first countdown, and the fallback length when a resend response yields no
     * value.
     */
    private var countdownSeconds: Int = 60
    /**
     * Kept at 10 when the bundle or its key is missing, and passed to postForm on every send.
     */
    private var scenario = 10
    private var countdownDisposable: Disposable? = null
    /**
     * Seconds still left after the latest tick, so a reattached view resumes rather than
     * restarting; a 60-second run holds 50 after tick 9.
     */
    private var countdownLeft: Long = 0

    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.page_verification_code, parent, false)
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        // Arguments must be read first, because bindViews uses countdownSeconds, phoneNum and
        // areaCode, and sends need accountApi.
        readArguments()
        bindViews()
        bindListeners()
        EventBus.getDefault().register(this)
        // Detaching stops the timer and event delivery; attaching again restores both from the
        // saved state.
        rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!EventBus.getDefault().isRegistered(this@VerificationCodePage)) {
                    EventBus.getDefault().register(this@VerificationCodePage)
                }
                // Detach disposes the subscription, so this restarts only a countdown that still
                // had seconds left, with those remaining seconds.
                if (countdownDisposable?.isDisposed == true && countdownLeft > 0) {
                    startCountDown(countdownLeft)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@VerificationCodePage)
                countdownDisposable?.dispose()
            }
        })
    }

    private fun readArguments() {
        areaCode = bundle?.getString(AREA_CODE_KEY)
        phoneNum = bundle?.getString(PHONE_NUM_KEY)
        // getInt supplies 60 for a missing key, and the elvis operator covers a null bundle.
        countdownSeconds = bundle?.getInt(COUNTDOWN_TIME_KEY, 60) ?: 60
        verificationSource = bundle?.getString(VERIFICATION_SOURCE_KEY)
        scenario = bundle?.getInt(SCENARIO_KEY, 10) ?: 10
        accountApi = AccountService.createAccountService(this)
        EventLogger.log(Event.create("verification_launch").addParams("get_verification_source", verificationSource))
    }

    private fun bindViews() {
        finishBtn = findViewById(R.id.finish_verification)
        verificationInputer = findViewById(R.id.verification_code_editor)
        countDownHint = findViewById(R.id.verification_count_down)
        retryBtn = findViewById(R.id.verification_retry)
        verificationPhoneNumTv = findViewById(R.id.verification_phone_num)
        // Posted to the main handler so focus and keyboard are requested after the current binding
        // pass returns.
        BcyHandlers.main().post { requestInputFocus(this@VerificationCodePage) }
        // The first tick arrives only after one second, so the hint shows the full count until
        // then.
        countDownHint.text = String.format(getString(R.string.re_send_count_down), countdownSeconds)
        ViewTrackUtils.setContentDescriptionParts(verificationInputer, "login", "verificationCode")
        verificationPhoneNumTv.text = buildMaskedPhoneText()
        // Starts counting at once, because the page opens right after a code was sent.
        startCountDown(countdownSeconds.toLong())
    }

    private fun requestInputFocus(page: VerificationCodePage) {
        verificationInputer.editText.requestFocus()
        KeyboardUtils.showKeyboard(page, verificationInputer.editText, 0)
    }

    /**
     * For phone 1234567 the masked part is 123*567; for 12345678901 it is 123*****901; numbers of
     * six digits or fewer appear whole after the area code.
     */
    private fun buildMaskedPhoneText(): String {
        val phone = phoneNum
        val area = areaCode
        if (phone == null || area == null) {
            return ""
        }
        // Longer numbers keep only their first and last three digits visible
        val fullPhoneNum = if (phone.length > 6) {
            val builder = StringBuilder()
            for (i in 0 until phone.length - 6) {
                builder.append("*")
            }
            area + phone.substring(0, 3) + builder.toString() + phone.substring(phone.length - 3, phone.length)
        } else {
            area + phone
        }
        return String.format(
                getString(R.string.auth_code_has_send), fullPhoneNum
        )
    }

    private fun bindListeners() {
        val page = this
        finishBtn.setOnClickListener {
            page.finish()
        }
        verificationInputer.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun onInputComplete() {
                // Only a complete six-character entry reaches inputListener, matching the
                // is6Digits flag sent with each request.
                if (verificationInputer.inputContent.length == 6) {
                    inputListener?.onInputDone(verificationInputer.inputContent)
                }
            }

            override fun onInputDeleted() {
            }

        })
        retryBtn.setOnClickListener {
            page.sendVerificationCode()
        }
    }

    private fun sendVerificationCode() {
        showLoading()
        // The callback's overloads split the outcome: the response-only one restarts the
        // countdown, the one with an Int shows a toast, and the one with a String opens a captcha
        // dialog.
        val callback = object : v() {

            override fun a_(response: b) {
                // Casts the general response and routes it to the response-only overload below.
                this.a(response as f<w>)
            }

            override fun a(response: f<w>?) {
                dismissLoading()
                // Restarts the countdown from a value read from the response, or from
                // countdownSeconds when the response or that value is null.
                startCountDown((response?.aX?.h ?: countdownSeconds).toLong())
            }

            override fun a(response: f<w>?, errorCode: Int) {
                dismissLoading()
                // Uses text from the response when present, otherwise a generic failure string.
                MyToast.show(response?.h ?: getString(R.string.fail_to_send_verification_code))
            }

            override fun a(response: f<w>?, captcha: String?) {
                dismissLoading()
                // Once the captcha dialog reports success, its token is stored and the send runs
                // again, so one retry tap can lead to several requests.
                openCaptchaDialog(captcha) { captchaToken ->
                    setCaptchaToken(this@VerificationCodePage, captchaToken)
                }
            }

            private fun setCaptchaToken(page: VerificationCodePage, captchaToken: String?) {
                page.captchaToken = captchaToken
                page.sendVerificationCode()
            }

        }
        val params = HashMap<String, String>()
        params["is6Digits"] = "1"
        // Area code and number are joined into one string before being handed to postForm.
        accountApi.postForm(
                areaCode + phoneNum, scenario, params, callback
        )
    }

    fun clearInput() {
        verificationInputer.clearInputContent()
    }

    private fun showLoading() {
        if (loadingDialog == null) {
            // The dialog is built once and reused by every later show and dismiss.
            loadingDialog = WaitDialog(this, R.style.Dialog)
        }
        loadingDialog?.safeShow()
    }

    private fun dismissLoading() {
        loadingDialog?.safeDismiss()
    }

    private fun openCaptchaDialog(captchaData: String?, successListener: CaptchaDialog.SuccessListener) {
        DialogUtils.safeShow(CaptchaDialog.Builder(this).run {
            setAccountApi(accountApi).setImageData(captchaData).setSuccessListener(successListener).build()
        })
    }

    private fun startCountDown(seconds: Long) {
        val page = this
        // Disposing first keeps a single timer driving the views when a resend restarts the count.
        countdownDisposable?.dispose()
        countdownLeft = seconds
        // take(seconds) limits the run to ticks 0 through seconds-1; ticks are produced on the io
        // scheduler but handled on the main thread, where views may be changed.
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS).take(seconds).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            countdownLeft = seconds - it - 1
            updateCountDown(seconds, page, it)
        }
    }

    // The retry button replaces the countdown hint on the last tick
    private fun updateCountDown(
            seconds: Long, page: VerificationCodePage,
            tick: Long
    ) {
        // With seconds 60, tick 0 shows 59 and tick 58 shows 1; tick 59 is the last tick and
        // switches to the retry button.
        if (tick < seconds - 1) {
            retryBtn.visibility = View.GONE
            countDownHint.visibility = View.VISIBLE
            countDownHint.text = String.format(
                    page.getString(R.string.re_send_count_down),
                    (seconds - tick - 1).toString()
            )
        } else {
            retryBtn.visibility = View.VISIBLE
            countDownHint.visibility = View.GONE
        }
    }

    override fun getCurrentPageInfo(): PageInfo {
        return PageInfo.create("sms_verification")
    }

    @Subscribe
    fun onLoadingEvent(event: AuthStep) {
        // Step 0 hides the loading dialog, step 1 shows it, and any other step is ignored.
        if (event.step == 0) {
            dismissLoading()
        } else if (event.step == 1) {
            showLoading()
        }
    }

    override fun wrapWithPageContainer(): Boolean {
        return true
    }

    companion object {
        private const val AREA_CODE_KEY = "area_code"
        private const val PHONE_NUM_KEY = "phone_num"
        private const val COUNTDOWN_TIME_KEY = "countdown_time"
        private const val VERIFICATION_SOURCE_KEY = "verification_source"
        private const val SCENARIO_KEY = "scenario"

        /**
         * Writes the same keys readArguments reads, so the two stay in step.
         */
        @JvmStatic
        fun createArguments(
                areaCode: String, phoneNum: String, countdownSeconds: Int, verificationSource: String, scenario: Int
        ): Bundle {
            val bundle = Bundle()
            bundle.putString(AREA_CODE_KEY, areaCode)
            bundle.putString(PHONE_NUM_KEY, phoneNum)
            bundle.putInt(COUNTDOWN_TIME_KEY, countdownSeconds)
            bundle.putString(VERIFICATION_SOURCE_KEY, verificationSource)
            bundle.putInt(SCENARIO_KEY, scenario)
            return bundle
        }
    }
}
