/*
 * Verifies the user's original phone number with an SMS code. It shows the masked old number, runs
 * a resend countdown, and passes code submission, resend and "phone cannot be used" actions to a
 * MobileChangeViewModel shared through the hosting activity. onViewCreated sets things up in a
 * fixed order: initViews finds the views and starts the countdown from the view model's countdown,
 * then bindListeners attaches the handlers. startCountDown and an attach-state listener share the
 * countdown's Disposable and its remaining seconds, so the timer stops on detach and resumes on
 * reattach. Each method first calls PatchProxy.proxy and, when it reports isSupported, returns
 * that result instead of running its body.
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

class OriginalPhoneVerifyPage(context: Context) : TrackablePageWidget(context) {
    /**
     * Resolved through ViewModelLazy, so the view model is looked up on first use and then served
     * from its cache.
     */
    private val viewModelLazy: Lazy<MobileChangeViewModel>            //viewModel懒加载

    private lateinit var ivBack: VectorImageView                     //返回按钮
    private lateinit var tvOriginalPhoneNum: TextView                //原手机号
    private lateinit var codeInput: VerificationCodeView             //验证码输入框
    private lateinit var tvPhoneCannotUse: TextView                  //手机无法使用
    private lateinit var tvCountDown: TextView                       //倒计时
    private lateinit var tvResendCode: TextView                      //重新发送验证码
    /**
     * Current countdown subscription. The attach listener disposes it on detach, and each
     * startCountDown call replaces it.
     */
    private var countDownDisposable: Disposable? = null
    /**
     * Seconds still to show, updated on every tick. The attach listener resumes the countdown from
     * this value.
     */
    private var countDownRemaining = 0L

    init {
        viewModelLazy = ViewModelLazy(this)
    }

    /**
     * Scopes MobileChangeViewModel to the hosting activity's ViewModelStore, so pages in the same
     * activity get the same instance. When value is first read, widget.activity must be non-null
     * and a FragmentActivity, or the read throws.
     */
    private class ViewModelLazy(private val widget: PageWidget) : Lazy<MobileChangeViewModel> {
        private var cachedViewModel: MobileChangeViewModel? = null
        override val value: MobileChangeViewModel
            get() {
                // When PatchProxy reports the call as supported, its result replaces the cached
                // lookup and the cache is left untouched.
                val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 15627)
                if (patchProxyResult.isSupported) {
                    return patchProxyResult.result as MobileChangeViewModel
                }
                var vm = cachedViewModel
                if (vm == null) {
                    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(widget.activity!!.application)
                    vm = ViewModelProvider((widget.activity as FragmentActivity).viewModelStore, factory).get(MobileChangeViewModel::class.java)
                    cachedViewModel = vm
                }
                return vm
            }

        /**
         * True only after value has been read once without the proxy result taking over.
         */
        override fun isInitialized() = cachedViewModel != null

        companion object {
            @JvmField
            var quickRedirect: ChangeQuickRedirect? = null
        }
    }

    private val viewModel: MobileChangeViewModel
        get() {
            val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 15635)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as MobileChangeViewModel
            }
            return viewModelLazy.value
        }

    /**
     * 获取布局
     */
    public override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(parent, layoutInflater), this, quickRedirect, false, 15633)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as View
        }
        return layoutInflater.inflate(R.layout.page_rebind_original_phone_verify, parent, false)
    }

    /**
     * View创建完毕
     */
    override fun onViewCreated(rootView: View) {
        if (PatchProxy.proxy(arrayOf<Any>(rootView), this, quickRedirect, false, 15639).isSupported) {
            return
        }
        super.onViewCreated(rootView)
        initViews(rootView)
        bindListeners()
        rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Only a countdown stopped by a detach with seconds left is resumed. It restarts
                // from countDownRemaining, so time spent detached is not counted.
                if (countDownDisposable?.isDisposed == true && countDownRemaining > 0) {
                    startCountDown(countDownRemaining)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Keeps ticks from touching the views while the page is off-window.
                // countDownRemaining keeps its last value for the resume.
                countDownDisposable?.dispose()
            }
        })
    }

    /**
     * 初始化view
     */
    private fun initViews(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, quickRedirect, false, 15628).isSupported) {
            return
        }
        ivBack = view.findViewById(R.id.iv_back)
        tvOriginalPhoneNum = view.findViewById(R.id.tv_original_phone_num)
        codeInput = view.findViewById(R.id.code_editor)
        tvPhoneCannotUse = view.findViewById(R.id.tv_phone_cannot_use)
        tvCountDown = view.findViewById(R.id.tv_count_down)
        tvResendCode = view.findViewById(R.id.tv_resend_code)
        // 原手机号补全
        tvOriginalPhoneNum.text = maskedPhoneText()
        // 启动倒数
        tvCountDown.text = String.format(getString(R.string.re_send_count_down), viewModel.countdown)
        // The label is filled before starting because interval emits its first tick only after one
        // second.
        startCountDown(viewModel.countdown.toLong())
    }

    /**
     * 带星号的手机号
     */
    private fun maskedPhoneText(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 15641)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        // A null originalPhone returns an empty string without using the auth_code_has_send
        // format.
        var curPhone = viewModel.originalPhone
                ?: return ""
        // Numbers of 11 characters or fewer are shown in full.
        if (curPhone.length > 11) {
            val sb = StringBuilder()
            for (i in curPhone.length - 8 until curPhone.length - 3) {
                sb.append("*")
            }
            // The first length-8 and last 3 characters are kept, with 5 stars between them.
            // For 14 characters, 6 are kept, then 5 stars, then the last 3.
            curPhone = curPhone.substring(0, curPhone.length - 8) + sb.toString() + curPhone.substring(curPhone.length - 3, curPhone.length)
        }
        return String.format(getString(R.string.auth_code_has_send), curPhone)
    }

    /**
     * 倒计时
     *
     * @param second 倒计时时间
     */
    private fun startCountDown(second: Long) {
        if (PatchProxy.proxy(arrayOf<Any>(second), this, quickRedirect, false, 15634).isSupported) {
            return
        }
        // Disposing the previous subscription stops two timers from writing to the same labels,
        // for example when resend is tapped while a countdown still runs.
        countDownDisposable?.dispose()
        countDownRemaining = second
        // interval emits t = 0, 1, 2 and so on once a second, and take(second) ends after second
        // ticks. With second = 0 nothing is emitted, so the labels stay as they are.
        countDownDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .take(second)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { t ->
                    countDownRemaining = second - t - 1
                    // 更新倒计时
                    with(tvCountDown) {
                        // With second = 60, t = 0 shows 59 and t = 58 shows 1. The last tick, t =
                        // 59, sets countDownRemaining to 0 and swaps the label for the resend
                        // button.
                        if (t < second - 1) {
                            tvResendCode.visibility = View.GONE
                            tvCountDown.visibility = View.VISIBLE
                            text = String.format(getString(R.string.re_send_count_down), (second - t - 1).toString())
                        } else {
                            tvResendCode.visibility = View.VISIBLE
                            tvCountDown.visibility = View.GONE
                        }
                    }
                }
    }

    /**
     * 绑定事件
     */
    private fun bindListeners() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 15630).isSupported) {
            return
        }
        // 返回按钮监听
        ivBack.setOnClickListener {
            finish()
        }
        // 验证码输入框监听
        codeInput.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun onInputComplete() {
                if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 15626).isSupported) {
                    return
                }
                // Submits only when exactly six characters are entered, and shows loading before
                // the request.
                if (codeInput.inputContent.length == 6) {
                    // 显示Loading
                    viewModel.loading.value = true
                    // 提交短信验证码
                    viewModel.submitOriginalPhoneCode(codeInput.inputContent)
                }
            }

            override fun onInputDeleted() {

            }
        })
        // 重新发送验证码
        tvResendCode.setOnClickListener {
            // 发送短信验证码
            viewModel.originalPhone?.let {
                // The SMS is sent only when originalPhone is known, but the 60-second countdown
                // below restarts either way.
                viewModel.sendOriginalPhoneSms(it, resend = true)
            }
            // 启动倒数
            startCountDown(60L)
        }
        // 手机无法使用按钮
        tvPhoneCannotUse.setOnClickListener {
            // Loading is shown before asking the view model whether the phone can be marked
            // unusable.
            viewModel.loading.value = true
            viewModel.checkUnusedMobile()
        }
    }

    /**
     * 关闭页面
     */
    override fun finish() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 15640).isSupported) {
            return
        }
        // The back button comes here too. Closing only sets sendEnabled to true on the shared view
        // model; super.finish() is not called.
        viewModel.sendEnabled.value = true
    }

    /**
     * 停止
     */
    override fun onStop() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 15629).isSupported) {
            return
        }
        super.onStop()
        // Hides the keyboard using the code input's window token and clears its focus, so the
        // keyboard does not stay up after the page stops.
        val mInputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mInputMethodManager.hideSoftInputFromWindow(codeInput.windowToken, 0) //强制隐藏键盘
        codeInput.clearFocus()
    }

    companion object {
        /**
         * Class-level value passed as the redirect argument to every PatchProxy.proxy call in this
         * page outside ViewModelLazy, which has its own.
         */
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
