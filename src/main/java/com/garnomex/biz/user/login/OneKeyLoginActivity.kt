/*
 * Shows a one-key phone login screen for the masked number and carrier passed in through the
 * launching intent, and runs that login through an AccountService. onCreate inflates the layout,
 * then initArgs reads the extras, then initUi fills the views from them, so that order must hold.
 * Tapping the login button with the terms box checked logs a click event, shows a wait dialog and
 * hands a lazily created OneKeyLoginCallback to the account service. That callback either starts a
 * session login, whose SessionLoginCallback finishes the screen, or reports the failure and hides
 * the dialog. The companion object builds launch intents and holds the click handlers.
 */
package com.garnomex.biz.user.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.account.LoginClickObject
import com.garnomex.biz.user.R
import com.garnomex.biz.user.setting.SettingActivity
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.animation.BcyLottieAnimationView
import com.garnomex.commonbiz.auth.account.AccountService
import com.garnomex.commonbiz.auth.monitor.LoginMonitor
import com.garnomex.commonbiz.auth.session.LoginUserInfo
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.auth.session.UserInfoCallback
import com.garnomex.commonbiz.auth.thirdplatform.ThirdPlatformLoginView
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.dialog.AppealDialog
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.StatusBarUtil
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeToInt
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.common.utility.Logger
import com.bytedance.sdk.account.a.d.ah
import com.bytedance.sdk.account.platform.a.d
import com.bytedance.sdk.account.platform.a.j
import com.bytedance.sdk.account.platform.w

/**
 * loginSource, handleLoginResult, showWaitDialog and hideWaitDialog are not declared in this class
 * and come from ThirdPartyLoginActivity or its ancestors.
 */
class OneKeyLoginActivity: ThirdPartyLoginActivity() {
    private lateinit var carrierAdView: TextView
    private lateinit var maskPhoneView: TextView
    private lateinit var agreeBox: CheckBox
    private lateinit var termView: TextView
    private lateinit var animationView: BcyLottieAnimationView

    /**
     * Created in initArgs and logged out in onDestroy; the null-safe calls do nothing if it was
     * never created.
     */
    private var accountManager: AccountService? = null

    /**
     * Both values come straight from the intent extras and may be null; a null carrierType skips
     * the whole carrier block in initUi.
     */
    private var phoneMask: String? = null
    private var carrierType: String? = null
    private lateinit var thirdPlatformLoginView: ThirdPlatformLoginView
    /**
     * Created on the first login tap and reused on later taps, so setPlatform receives the same
     * instance each time; onDestroy releases it and sets it to null.
     */
    private var platformCallback: w? = null

    /**
     * The ActivityAgent.onTrace calls bracket the work, with true before and false after; the same
     * pattern appears in onStart and onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.garnomex.biz.user.login.OneKeyLoginActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_one_key_login)
        initArgs()
        initUi()
        ActivityAgent.onTrace("com.garnomex.biz.user.login.OneKeyLoginActivity", "onCreate", false)
    }

    override fun initArgs() {
        super.initArgs()

        accountManager = AccountService.createAccountService(this)
        // loginSource is an inherited field; it is also passed to loginToBcy and logged here as
        // action_type.
        loginSource = intent.getStringExtra(KEY_ACTION)
        phoneMask = intent.getStringExtra(KEY_PHONE_MASK)
        carrierType = intent.getStringExtra(KEY_CARRIER_TYPE)
        EventLogger.log(this, Event.create("login_launch").addParams("action_type", loginSource))
    }

    override fun initUi() {
        super.initUi()
        immersive()

        StatusBarUtil.setStatusBarDark(this, true)

        //关闭按钮
        val close: VectorImageView = findViewById(R.id.close)
        // The handlers live in the companion object and take the activity explicitly, so they
        // reach private members such as agreeBox and jumpToQuickLogin.
        close.setOnClickListener { onCloseClicked(this, it) }
        (close.layoutParams as ConstraintLayout.LayoutParams).topMargin = UIUtils.getFringeStatusBarHeight(this)

        //动画
        this.animationView = findViewById(R.id.login_animation_view)
        // post delays playback until the view has been attached and laid out, instead of starting
        // it during onCreate.
        animationView.post { playLoginAnimation(this) }

        //运营商广告语、手机号和条款
        carrierAdView = findViewById(R.id.carrier_ad)
        maskPhoneView = findViewById(R.id.phone_num)
        termView = findViewById(R.id.carrier_term)

        //设置入口
        val userSetting = findViewById<View>(R.id.user_setting)
        (userSetting.layoutParams as ConstraintLayout.LayoutParams).topMargin = UIUtils.getFringeStatusBarHeight(this)
        // Only the value 1 shows the settings entry; any other value hides it and removes it from
        // layout.
        if (NewUserStructureHolder.getNewUserStructure() == 1) {
            userSetting.visibility = View.VISIBLE
        } else {
            userSetting.visibility = View.GONE
        }
        userSetting.setOnClickListener { onSettingClicked(this, it) }

        //更多登录方式
        findViewById<View>(R.id.more).setOnClickListener { onMoreClicked(this, it) }

        //等等看
        findViewById<View>(R.id.see_see).setOnClickListener { onHangOutClicked(this, it) }

        //一键登录按钮
        findViewById<View>(R.id.one_key_login_btn).setOnClickListener { onLoginClicked(this, it) }

        //手机号
        maskPhoneView.text = phoneMask

        //运营商
        carrierType?.let {
            // A carrier value that matches no branch leaves the ad and terms views with their
            // layout defaults, though the masked number is still shown.
            when (it) {
                "mobile" -> {
                    carrierAdView.setText(R.string.one_key_cm_ad)
                    val termText = getString(R.string.mobile_term)
                    val url = "https://wap.cmpassport.com/resources/html/contract.html"
                    setupTermsText(termText, Uri.parse(url))
                }
                "telecom", "telecom_v2" -> {
                    carrierAdView.setText(R.string.one_key_ct_ad)
                    val termText = getString(R.string.telecom_term)
                    val url = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
                    setupTermsText(termText, Uri.parse(url))
                }
                "unicom" -> {
                    carrierAdView.setText(R.string.one_key_cu_ad)
                    val termText = getString(R.string.unicom_term)
                    val url = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
                    setupTermsText(termText, Uri.parse(url))
                }
            }
        }

        //三方登录view
        thirdPlatformLoginView = findViewById(R.id.third_login_view)
        // The lambda reads agreeBox only when it is invoked, and agreeBox is assigned at the end
        // of initUi, so it must not be invoked before initUi returns. It returns true, which
        // blocks third-party login, while the box is unchecked.
        thirdPlatformLoginView.shouldBlockLogin = (object : () -> Boolean{
            override fun invoke(): Boolean {
                return !agreeBox.isChecked
            }
        })
        thirdPlatformLoginView.blockLoginHintText = getString(R.string.not_agree_to_terms_yet)

        //协议多选框
        agreeBox = findViewById(R.id.agree_check_box)
    }

    /**
     * Any returning result, whatever its code, closes the wait dialog held by the third-party
     * login view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        thirdPlatformLoginView.dismissWaitDialog()
    }

    /**
     * Builds the agreement line by inserting the carrier's term name into a format string, then
     * makes three ranges clickable: the carrier term opens the given uri, and two fixed links open
     * the agreement and the privacy page, each through DeepLinkDispatcher2.
     */
    private fun setupTermsText(termText: String, uri: Uri) {
        val termSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                DeepLinkDispatcher2.openDeepLink(this@OneKeyLoginActivity, uri, true)
            }

            // All three spans drop the underline and use the D_P50 color, so the links differ from
            // plain text only by color.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = this@OneKeyLoginActivity.resources.getColor(R.color.D_P50)
            }
        }

        val agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                DeepLinkDispatcher2.openDeepLink(this@OneKeyLoginActivity, Uri.parse("https://community.example/static/agreement"), true)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = this@OneKeyLoginActivity.resources.getColor(R.color.D_P50)
            }
        }

        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                DeepLinkDispatcher2.openDeepLink(this@OneKeyLoginActivity, Uri.parse("https://community.example/static/privacy"), true)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = this@OneKeyLoginActivity.resources.getColor(R.color.D_P50)
            }
        }

        //链接位置按文案中的固定偏移计算
        val fullText = getString(R.string.agree_one_key_login_term).format(termText)
        // Example: with a 9-character term name and a 60-character fullText, the term span covers
        // 6 to 15, privacy covers 54 to 60 and agreement covers 44 to 53. These offsets are only
        // right while the format string keeps its fixed prefix and suffix lengths.
        val spannable = SpannableString(fullText).apply {
            setSpan(termSpan, 6, 6+termText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(privacySpan, length - 6, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(agreementSpan, length - 16, length - 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        termView.text = spannable
        termView.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * Despite its name, this only logs a login_click event with an empty channel and creates no
     * callback.
     */
    private fun createLoginCallback() {
        val obj = LoginClickObject()
        obj.setChannel("")

        EventLogger.log(this, Event.create("login_click").addLogObj(obj))
    }

    /**
     * Shows the wait dialog before registering, so it stays up until OneKeyLoginCallback calls
     * onLoginFinished or onActivityResult dismisses the third-party dialog.
     */
    private fun bindThirdPartyAccount() {
        this.showWaitDialog()
        if (platformCallback == null) {
            platformCallback = OneKeyLoginCallback(this)
        }
        accountManager?.setPlatform(platformCallback!!)
    }

    /**
     * Runs on every destroy, whether or not a login was attempted.
     */
    override fun onDestroy() {
        super.onDestroy()

        accountManager?.logout()
        platformCallback?.b()
        platformCallback = null
    }

    /**
     * Opens QuickLoginActivity and then finishes this screen, so back does not return here.
     */
    private fun jumpToQuickLogin(isNewUser: Boolean = false, action: String? = null) {
        QuickLoginActivity.launch(this@OneKeyLoginActivity, isNewUser, action, null, null)
        finish()
    }

    private fun onLoginFinished() {
        hideWaitDialog()
    }

    /**
     * Created on first request and cached in currentPageInfo, so later calls return the same
     * object.
     */
    override fun getCurrentPageInfo(): PageInfo? {
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("login_phone_1click")
        }
        return currentPageInfo
    }

    /**
     * Holds the activity so it can start the session login, show dialogs and end the wait state.
     */
    class OneKeyLoginCallback(private val activity: OneKeyLoginActivity) : w(activity) {

        /**
         * Goes on only when the response carries bf and the activity is not finishing; otherwise
         * nothing runs here and the wait dialog stays up.
         */
        override fun a(response: ah?) {
            val userInfo = response?.bf
            if (!activity.isFinishing && userInfo != null) {
                Logger.i(TAG, userInfo.toString())
                SessionManager.getInstance().loginToBcy(
                    userInfo.h_3,
                    "",
                    true,
                    activity.loginSource,
                    SessionLoginCallback(activity)
                )
            }
        }

        /**
         * For a j message the fields are logged, and an AppealDialog is shown when g equals 1091.
         */
        override fun b(msg: d) {
            if (msg is j) {
                val info = msg
                val error = msg.e

                Logger.e(TAG, "carrier info error: ${info.b}, ${error}, ${info.k}, ${info.l}, ${info.n}")
                if (info.g == 1091) {
                    AppealDialog(activity, 2).show()
                }
            }

            // Reached for every message, j or not, so the failure is always reported and the wait
            // dialog is always hidden.
            LoginMonitor.reportLoginFail(msg.c.safeToInt(), "", msg.d, 100000000)
            activity.onLoginFinished()
        }


        /**
         * Handles the result of loginToBcy, turning a loaded user into a finished screen and a
         * failed load into a toast.
         */
        class SessionLoginCallback(private val activity: OneKeyLoginActivity) : UserInfoCallback {
            override fun onUserInfoLoaded(loginUser: LoginUserInfo?) {
                // A null loginUser counts as not new, because the comparison with true fails.
                activity.handleLoginResult(loginUser?.isNew == true, "")
                activity.onLoginFinished()
                activity.finish()
            }

            /**
             * Keeps the screen open, so the user can try again after the failure toast.
             */
            override fun onComplete() {
                activity.onLoginFinished()
                MyToast.show(activity.getString(R.string.fail_to_login))
            }
        }
    }

    companion object IntentLauncher {
        private const val TAG = "OneKeyLoginActivity"

        private const val KEY_ACTION = "key_action"
        private const val KEY_PHONE_MASK = "key_phone_mask"
        private const val KEY_CARRIER_TYPE = "key_carrier_type"

        @JvmStatic
        fun start(context: Context, action: String?, phoneMask: String?, carrierType: String?) {
            val intent = buildIntent(context, action, phoneMask, carrierType)
            context.startActivity(intent)
        }

        @JvmStatic
        fun buildIntent(context: Context, action: String?, phoneMask: String?, carrierType: String?): Intent {
            val intent = Intent(context, OneKeyLoginActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; an
            // Activity context launches into its own task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(KEY_ACTION, action)
            intent.putExtra(KEY_PHONE_MASK, phoneMask)
            intent.putExtra(KEY_CARRIER_TYPE, carrierType)
            return intent
        }

        private fun onCloseClicked(activity: OneKeyLoginActivity, view: View) {
            EventLogger.log(Event.create("close_login"))
            activity.finish()
        }

        private fun onSettingClicked(activity: OneKeyLoginActivity, view: View) {
            SettingActivity.start(activity)
        }

        private fun onMoreClicked(activity: OneKeyLoginActivity, view: View) {
            activity.jumpToQuickLogin()
        }

        private fun onHangOutClicked(activity: OneKeyLoginActivity, view: View) {
            AppLogger.logEmptyEvent("hang_out")
            activity.finish()
            // The transition must be set right after finish so that the fade replaces the default
            // exit animation.
            activity.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out)
        }

        private fun onLoginClicked(activity: OneKeyLoginActivity, view: View) {
            // Repeats the agreeBox check that shouldBlockLogin applies to third-party login, so
            // neither path starts a login until the terms are accepted.
            if (activity.agreeBox.isChecked) {
                activity.createLoginCallback()
                activity.bindThirdPartyAccount()
            } else {
                MyToast.show(activity.getString(R.string.not_agree_to_terms_yet))
            }
        }

        private fun playLoginAnimation(activity: OneKeyLoginActivity) {
            activity.animationView.playAnimation()
        }
    }


    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.user.login.OneKeyLoginActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.login.OneKeyLoginActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.user.login.OneKeyLoginActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.login.OneKeyLoginActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.garnomex.biz.user.login.OneKeyLoginActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

}
