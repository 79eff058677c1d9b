/*
 * Shows a page where the user enters an SMS code, with a line naming the masked phone number and a
 * countdown that is later swapped for a resend link. onViewCreated binds the views, fills the
 * phone line, starts a one-second RxJava interval whose ticks switch between the countdown text
 * and the resend link, and then wires the listeners. All state outside the views lives in a
 * MobileChangeViewModel taken from the host activity's ViewModelStore. The page reads
 * originalPhone and countdown from it, writes loading and sendEnabled, and submits the code or
 * asks for a new SMS through it. Most methods first call PatchProxy.proxy with their own numeric
 * id, and return early or return its result when isSupported is true.
 */
package com.garnomex.biz.user.rebind

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.page.TrackablePageWidget
import com.garnomex.commonbiz.verification.VerificationCodeView
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.lib.ui.page.PageWidget
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.Lazy

class VerificationCodePageWidget(context: Context) : TrackablePageWidget(context) {

    private lateinit var ivBack: VectorImageView
    private lateinit var tvOriginalPhoneNum: TextView
    private lateinit var codeInput: VerificationCodeView
    private lateinit var tvCountDown: TextView
    private lateinit var tvResendCode: TextView
    /**
     * Holds the running timer's subscription. It is disposed before a new timer starts and again
     * in onDestroy, so only one timer updates the views at a time.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Created with the widget, but the view model is only looked up on the first read of value,
     * which needs the widget's activity. That first read happens in bindViews.
     */
    private val viewModelLazy = ViewModelLazy(this)

    /**
     * Reads through viewModelLazy, so every access after the first returns the same cached
     * instance.
     */
    private val viewModel: MobileChangeViewModel
        get() {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15606)
            if (result.isSupported) {
                return result.result as MobileChangeViewModel
            }
            return viewModelLazy.value
        }

    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        val result = PatchProxy.proxy(
            arrayOf<Any>(parent, layoutInflater),
            this,
            changeQuickRedirect,
            false,
            15604
        )
        if (result.isSupported) {
            return result.result as View
        }
        // attachToRoot is false, so the inflated view is returned without being added to parent
        // here.
        return layoutInflater.inflate(
            R.layout.page_verification_code, parent, false
        )
    }

    override fun onViewCreated(rootView: View) {
        if (PatchProxy.proxy(arrayOf(rootView), this, changeQuickRedirect, false, 15608).isSupported) {
            return
        }
        // bindViews must run before bindListeners, because the listeners touch lateinit views and
        // reading them earlier would throw UninitializedPropertyAccessException.
        super.onViewCreated(rootView)
        bindViews(rootView)
        bindListeners()
    }

    private fun bindViews(rootView: View) {
        if (PatchProxy.proxy(arrayOf(rootView), this, changeQuickRedirect, false, 15601).isSupported) {
            return
        }
        ivBack = rootView.findViewById(R.id.finish_verification)
        tvOriginalPhoneNum = rootView.findViewById(R.id.verification_phone_num)
        codeInput = rootView.findViewById(R.id.verification_code_editor)
        tvCountDown = rootView.findViewById(R.id.verification_count_down)
        tvResendCode = rootView.findViewById(R.id.verification_retry)
        tvOriginalPhoneNum.text = maskedPhone
        // Shows the full countdown value straight away, because the first interval tick only
        // arrives after one second.
        tvCountDown.text =
            String.format(getString(R.string.re_send_count_down), viewModel.countdown)
        startCountDown(viewModel.countdown.toLong())
    }

    private val maskedPhone: String
        get() {
            val result = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                15612
            )
            if (result.isSupported) {
                return result.result as String
            }
            // With no originalPhone, the getter returns an empty string instead of the formatted
            // message.
            var phone: String = viewModel.originalPhone ?: return ""
            // Long numbers keep their leading part and last three digits; the middle is starred out.
            if (phone.length > 11) {
                val builder = StringBuilder()
                // Example: a 13-character number keeps its first 5 characters, then 5 stars, then
                // its last 3. Numbers of 11 characters or fewer are shown unmasked.
                for (i in phone.length - 8 until phone.length - 3) {
                    builder.append("*")
                }
                phone = phone.substring(
                    0,
                    phone.length - 8
                ) + builder.toString() + phone.substring(phone.length - 3, phone.length)
            }
            // The possibly masked number is placed into the auth_code_has_send template.
            return String.format(getString(R.string.auth_code_has_send), phone)
        }

    private fun startCountDown(countDown: Long) {
        if (PatchProxy.proxy(
                arrayOf<Any>(countDown),
                this,
                changeQuickRedirect,
                false,
                15605
            ).isSupported
        ) {
            return
        }
        // Ends any earlier timer, such as the first one when resend restarts the count, so two
        // timers never race on the same views.
        countdownDisposable?.dispose()
        // interval emits 0, 1, 2… one per second, and take(countDown) stops after countDown ticks,
        // so the last elapsed value is countDown - 1. Work is subscribed on the io scheduler, but
        // results are observed on the main thread because updateCountDown changes views.
        countdownDisposable = Observable.interval(1L, TimeUnit.SECONDS)
            .take(countDown)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { updateCountDown(countDown, this@VerificationCodePageWidget, it) }
    }

    private fun bindListeners() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15603).isSupported) {
            return
        }
        ivBack.setOnClickListener { onBackClick(this@VerificationCodePageWidget, it) }
        codeInput.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun onInputComplete() {
                if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15599).isSupported) {
                    return
                }
                // Only a code of exactly 6 characters is submitted. Input complete at any other
                // length does nothing.
                if (codeInput.getInputContent().length == 6) {
                    // loading is set before submitNewPhoneCode so that observers of the view model
                    // can react before the request starts.
                    viewModel.loading.value = true
                    viewModel.submitNewPhoneCode(codeInput.getInputContent())
                }
            }

            override fun onInputCleared() {}
        })
        tvResendCode.setOnClickListener { onResendClick(this@VerificationCodePageWidget, it) }
    }

    /**
     * Only sets sendEnabled on the shared view model back to true.
     */
    override fun finish() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15611).isSupported) {
            return
        }
        viewModel.sendEnabled.value = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so no tick touches this page's views after it is destroyed.
        countdownDisposable?.dispose()
    }

    override fun onStop() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 15602).isSupported) {
            return
        }
        super.onStop()
        (context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager).hideSoftInputFromWindow(codeInput.windowToken, 0)
        // The keyboard is hidden using codeInput's window token, and the field then drops focus.
        codeInput.clearFocus()
    }

    private fun onBackClick(page: VerificationCodePageWidget, view: View) {
        if (PatchProxy.proxy(arrayOf(page, view), null, changeQuickRedirect, true, 15607).isSupported) {
            return
        }
        // The back icon delegates to finish.
        page.finish()
    }

    private fun onResendClick(page: VerificationCodePageWidget, view: View) {
        if (PatchProxy.proxy(arrayOf(page, view), null, changeQuickRedirect, true, 15613).isSupported) {
            return
        }
        // An SMS is requested only when originalPhone is known, but the countdown restarts at 60
        // whether or not a request was sent.
        val originalPhone = page.viewModel.originalPhone
        if (originalPhone != null) {
            page.viewModel.sendOriginalPhoneSms(originalPhone, true)
        }
        page.startCountDown(60L)
    }

    private fun updateCountDown(countDown: Long, page: VerificationCodePageWidget, elapsed: Long) {
        if (PatchProxy.proxy(
                arrayOf<Any>(countDown, page, elapsed),
                null,
                changeQuickRedirect,
                true,
                15610
            ).isSupported
        ) {
            return
        }
        // Example with countDown 60: elapsed 0 shows 59 and elapsed 58 shows 1. At elapsed 59, the
        // final tick, the countdown is hidden and the resend link appears.
        if (elapsed < countDown - 1) {
            page.tvResendCode.visibility = View.GONE
            page.tvCountDown.visibility = View.VISIBLE
            page.tvCountDown.text =
                String.format(
                    page.getString(R.string.re_send_count_down),
                    (countDown - elapsed - 1).toString() + ""
                )
        } else {
            page.tvResendCode.visibility = View.VISIBLE
            page.tvCountDown.visibility = View.GONE
        }
    }

    companion object {

        /**
         * A static accessor for the page's view model that follows the same proxy check as the
         * instance getter.
         */
        @JvmStatic
        fun getViewModel(page: VerificationCodePageWidget): MobileChangeViewModel {
            val proxy = PatchProxy.proxy(arrayOf(page), null, changeQuickRedirect, true, 15609)
            return if (proxy.isSupported) {
                proxy.result as MobileChangeViewModel
            } else page.viewModel
        }

        /**
         * Has no proxy check. Calling it before bindViews throws, because codeInput is lateinit.
         */
        @JvmStatic
        fun getCodeInput(page: VerificationCodePageWidget): VerificationCodeView? {
            return page.codeInput
        }

        /**
         * The redirect object passed to every PatchProxy.proxy call made by the outer class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * A Lazy that resolves MobileChangeViewModel from the widget's activity on first use and then
     * keeps it.
     */
    private class ViewModelLazy internal constructor(private val widget: PageWidget) :
        Lazy<MobileChangeViewModel> {
        private var viewModel: MobileChangeViewModel? = null

        override val value: MobileChangeViewModel
            get() {
                val result = PatchProxy.proxy(
                    arrayOf(),
                    this,
                    changeQuickRedirect,
                    false,
                    15600
                )
                if (result.isSupported) {
                    return result.result as MobileChangeViewModel
                }
                // Returns the cached instance once set, so the provider is asked only once per
                // widget.
                return viewModel ?: run {
                    // Throws if the widget has no activity yet (!!) or if the activity is not a
                    // FragmentActivity (cast).
                    val factory =
                        ViewModelProvider.AndroidViewModelFactory.getInstance(widget.activity!!.application)
                    val viewModelStore = (widget.activity as FragmentActivity).viewModelStore
                    // ViewModelProvider returns the same instance for the same store and class, so
                    // other users of this activity's store share this view model.
                    ViewModelProvider(
                        viewModelStore,
                        factory
                    ).get(MobileChangeViewModel::class.java).also {
                        viewModel = it
                    }
                }
            }

        /**
         * True only after value has been read once and has cached its result.
         */
        override fun isInitialized(): Boolean {
            return viewModel != null
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
