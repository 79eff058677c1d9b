/*
 * Shows a login screen with Douyin one-key login, a shortcut to phone login, and WeChat, QQ and
 * Weibo login, all gated on a terms checkbox. onCreate runs initArgs, initUi and initAction in
 * that order. initAction must come after initUi because it attaches listeners to the lateinit
 * views that initUi binds. Every click goes through onClick. The Douyin button starts AuthActivity
 * for a result, and onActivityResult then tells the third-party login view to dismiss its wait
 * dialog. The Launcher companion builds the intent that opens this screen.
 */
package com.garnomex.biz.user.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnomex.biz.user.R
import com.garnomex.biz.user.register.RegisterAgreementHelper
import com.garnomex.biz.user.setting.SettingActivity
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.animation.BcyLottieAnimationView
import com.garnomex.commonbiz.auth.thirdplatform.AuthActivity
import com.garnomex.commonbiz.auth.thirdplatform.AuthPlatform
import com.garnomex.commonbiz.auth.thirdplatform.ThirdPlatformLoginView
import com.garnomex.design.button.BcyButton
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.StatusBarUtil
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent

class DouYinOneKeyLoginActivity : ThirdPartyLoginActivity(), View.OnClickListener {

    private lateinit var ivClose: ImageView

    private lateinit var settingsBtn: ImageView

    private lateinit var animationView: BcyLottieAnimationView

    private lateinit var agreeCheckBox: CheckBox
    private lateinit var userTerms: TextView

    private lateinit var thirdPlatformLoginView: ThirdPlatformLoginView

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.garnomex.biz.user.login.DouYinOneKeyLoginActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_douyin_one_key_login)
        initArgs()
        initUi()
        initAction()
        ActivityAgent.onTrace("com.garnomex.biz.user.login.DouYinOneKeyLoginActivity", "onCreate", false)
    }

    override fun initArgs() {
        super.initArgs()
        // The extra is null when start was given null or when the activity was opened without
        // Launcher. That null is still logged as action_type.
        loginSource = intent.getStringExtra(ACTION_TYPE_KEY)
        EventLogger.log(this, Event.create("login_launch")
            .addParams("action_type", loginSource))
    }

    override fun initUi() {
        super.initUi()
        immersive()
        StatusBarUtil.setStatusBarDark(this, true)

        // The close and settings buttons both take the fringe-aware status bar height as their top
        // margin, so they sit below the status bar in the immersive layout.
        ivClose = findViewById(R.id.iv_close)
        (ivClose.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            UIUtils.getFringeStatusBarHeight(this)

        settingsBtn = findViewById(R.id.user_setting)
        (settingsBtn.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            UIUtils.getFringeStatusBarHeight(this)
        // Only a structure value of exactly 1 shows settings. Any other value hides the button,
        // though initAction still attaches its click listener.
        if (NewUserStructureHolder.getNewUserStructure() == 1) {
            settingsBtn.visibility = View.VISIBLE
        } else {
            settingsBtn.visibility = View.GONE
        }

        animationView = findViewById(R.id.dy_login_animation_view)

        // post queues playback on the UI thread instead of playing during initUi, so the animation
        // starts once the current pass has finished.
        animationView.post {
            playLoginAnimation()
        }

        agreeCheckBox = findViewById(R.id.agreement_check_box)
        userTerms = findViewById(R.id.tv_user_terms)
        RegisterAgreementHelper.setAgreementText(userTerms)

        thirdPlatformLoginView = findViewById(R.id.dy_third_login_view)
        thirdPlatformLoginView.setPlatforms(
            listOf(
                AuthPlatform.PLAT_WECHAT, AuthPlatform.PLAT_QQ,
                AuthPlatform.PLAT_WEIBO
            )
        )

        // Third-party login stays blocked until the terms are accepted
        thirdPlatformLoginView.shouldBlockLogin = {
            !agreeCheckBox.isChecked
        }
        // This is the same string the Douyin button toasts, so both login paths give the same
        // message when the terms are not accepted.
        thirdPlatformLoginView.blockLoginHintText = getString(R.string.not_agree_to_terms_yet)
    }

    override fun initAction() {
        super.initAction()

        settingsBtn.setOnClickListener(this)
        // The close view is fetched again by id rather than through ivClose. It is the same view.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_mobile_login).setOnClickListener(this)
        findViewById<BcyButton>(R.id.btn_dy_one_key_login).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_close -> {
                finish()
            }

            R.id.btn_dy_one_key_login -> {
                // Douyin login is not part of thirdPlatformLoginView, so the terms check is
                // repeated here before the wait dialog and auth flow start.
                if (!agreeCheckBox.isChecked) {
                    MyToast.show(getString(R.string.not_agree_to_terms_yet))
                    return
                }
                showWaitDialog()
                // Request code 4052 is never checked in onActivityResult, so any returning result
                // dismisses the dialog.
                startActivityForResult(
                    AuthActivity.createIntent(
                        context,
                        AuthPlatform.PLAT_DOUYIN
                    ), 4052
                )
            }

            R.id.user_setting -> {
                SettingActivity.start(this)
            }

            R.id.iv_mobile_login -> {
                openQuickLogin()
            }
        }
    }

    /**
     * Both defaults apply at the only call site, so quick login starts with no new-token request
     * and no source. finish() removes this screen, so Back does not return to it.
     */
    private fun openQuickLogin(isRequestNewToken: Boolean = false, from: String? = null) {
        QuickLoginActivity.launch(this, isRequestNewToken, from, null, null)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The dialog is dismissed for every request and result code, including cancellation, after
        // the base class has handled the result.
        thirdPlatformLoginView.dismissWaitDialog()
    }

    private fun playLoginAnimation() {
        animationView.playAnimation()
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.user.login.DouYinOneKeyLoginActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.login.DouYinOneKeyLoginActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.user.login.DouYinOneKeyLoginActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.login.DouYinOneKeyLoginActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace(
            "com.garnomex.biz.user.login.DouYinOneKeyLoginActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
    }

    companion object Launcher {
        private const val ACTION_TYPE_KEY = "key_action_type"

        @JvmStatic
        fun start(context: Context, actionType: String?) {
            val intent = Intent(context, DouYinOneKeyLoginActivity::class.java)
            // A non-Activity context such as the application context has no task to start into, so
            // Android requires FLAG_ACTIVITY_NEW_TASK there.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // ACTION_TYPE_KEY is private, so start is the only writer of the extra that initArgs
            // reads.
            intent.putExtra(ACTION_TYPE_KEY, actionType)
            context.startActivity(intent)
        }
    }
}
