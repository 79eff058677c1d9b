/*
 * Handles the result of a third-party platform login and carries it through the account SDK to a
 * logged-in session. onActivityResult stores the platform, token and expiry, then asks the account
 * service to refresh the token or fetch user info. The response goes to one shared callback, which
 * can start a session, retry through updateUserInfo, show an appeal dialog or report failure.
 * After a session starts, new users go to registration or phone binding, and returning users
 * finish. EventBus registration and ActivityTracker entries are added in onCreate and removed in
 * onDestroy.
 */
package com.garnomex.biz.user.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.calvito.bcywebview.base.setting.SettingsInterface
import com.garnomex.biz.user.R
import com.garnomex.biz.user.account.AccountBaseActivity
import com.garnomex.biz.user.adolescent.AdolescentScheduler
import com.garnomex.biz.user.bind.BindEvent
import com.garnomex.commonbiz.auth.monitor.LoginMonitor
import com.garnomex.commonbiz.auth.model.AuthStep
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity
import com.garnomex.commonbiz.auth.service.ResumeActionManager
import com.garnomex.commonbiz.auth.session.LoginUserInfo
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.auth.session.UserInfoCallback
import com.garnomex.commonbiz.auth.thirdplatform.AuthError
import com.garnomex.commonbiz.auth.thirdplatform.AuthPlatform
import com.garnomex.commonbiz.auth.thirdplatform.AuthPlatformMapper
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult
import com.garnomex.commonbiz.dialog.AppealDialog
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.cmc.CMC
import com.bytedance.sdk.account.a.a.a_2
import com.bytedance.sdk.account.a.a.i
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class ThirdPartyLoginActivity : AccountBaseActivity() {

    /**
     * Holds the request code of the latest supported auth result, reused in failure reports and to
     * name the login channel.
     */
    private var lastRequestCode = 0
    private var authPlatform: AuthPlatform? = null
    /**
     * Set only by the callback's 1011 branch, then read by bindThirdPartyAccount and
     * bindPhoneForRegister.
     */
    private var authCode: String? = null
    private var token: String? = null
    private var expireTime: Long = 0
    private var extraParams: Map<*, *>? = null

    /**
     * Passed to SessionManager.loginToBcy but never assigned here.
     */
    var loginSource: String? = null

    /**
     * Built once by createLoginCallback and shared by refreshToken, fetchUserInfo and
     * updateUserInfo, so every response takes the same branches.
     */
    private var callback: a_2<i>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // toString is the key, and onDestroy removes the same string.
        ActivityTracker.getInstance().addActivity(toString())
        BcyGuardSecurity.reportEvent("login")
    }

    private fun createLoginCallback() {
        // Keeps one callback per activity even when several auth results arrive.
        if (callback != null) return
        callback = object : a_2<i> {
            // Handles the account SDK response for the third-party login request
            override fun a(response: i?) {
                hideWaitDialog()
                if (response?.c == true) {
                    // Passes aX.h_3 as the session key, and hasMobile is true only when the
                    // "mobile" value in b() is non-empty; optString gives "" when it is missing.
                    loginToBcy2(response.aX.h_3, !TextUtils.isEmpty(response.aX.b().optString("mobile")))
                } else if (response?.f == 1011 && !response.e().isNullOrEmpty()) {
                    // Stores e() for bindThirdPartyAccount, whose response comes back to this same
                    // method.
                    authCode = response.e()
                    bindThirdPartyAccount()
                } else if (response?.f == 1091) {
                    AppealDialog(this@ThirdPartyLoginActivity, 2).show()
                } else {
                    // Shows h and reports f, using 0 when response is null.
                    MyToast.show(response?.h)
                    LoginMonitor.reportLoginFailByCode(response?.f ?: 0, lastRequestCode, response?.h
                            ?: "", 100000000)
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs before the request-code check, so any returned activity result closes the wait
        // dialog.
        hideWaitDialog()
        if (!AuthPlatformMapper.isSupportedId(requestCode)) return
        lastRequestCode = requestCode
        // apply writes authPlatform even when the lookup gives null.
        val platform = AuthPlatformMapper.getPlatformById(requestCode).apply {
            authPlatform = this
        }
        when (resultCode) {
            Activity.RESULT_OK -> {
                // A null intent or an unmapped platform is reported with code 0, and nothing else
                // happens.
                if (data == null || platform == null) {
                    LoginMonitor.reportLoginFailByCode(0, requestCode, "", 200000000)
                    return
                }
                BcyGuardSecurity.reportEvent("login")

                createLoginCallback()
                val result = data.getParcelableExtra<AuthResult>("key_auth_result")
                this.token = result.token
                this.expireTime = result.expireTime
                // Sends the platform id as text; bindThirdPartyAccount reuses this map.
                this.extraParams = mapOf("platform_app_id" to authPlatform!!.platformId.toString())
                // A non-empty token takes refreshToken, and otherwise result.authCode goes to
                // fetchUserInfo; the callback hides the wait dialog shown here.
                if (!TextUtils.isEmpty(token)) {
                    showWaitDialog()
                    accountService.refreshToken(authPlatform!!.platformId.toString(),
                            authPlatform!!.platform,
                            token!!,
                            expireTime,
                            extraParams,
                            callback)
                } else {
                    showWaitDialog()
                    accountService.fetchUserInfo(authPlatform!!.platformId.toString(),
                            authPlatform!!.platform,
                            result.authCode,
                            expireTime,
                            extraParams,
                            callback)
                }
            }
            Activity.RESULT_CANCELED -> {
                MyToast.show(getString(R.string.author_cancel))
                // Cancellation is reported with code 4 and the cancel text.
                LoginMonitor.reportLoginFailByCode(
                        4,
                        requestCode,
                        getString(R.string.author_cancel), 200000000
                )
            }
            // A result code of 1 carries an AuthError. Its status defaults to 200000000 when the
            // intent or its "key_monitor_status" extra is missing.
            1 -> {
                val error = data?.getParcelableExtra<AuthError>("key_auth_error")
                MyToast.show(error?.readableMessage
                        ?: getString(R.string.author_fail))
                LoginMonitor.reportLoginFailByCode(
                        error?.code ?: 0,
                        requestCode,
                        error?.readableMessage
                                ?: getString(R.string.author_fail),
                        data?.getIntExtra("key_monitor_status", 200000000) ?: 200000000
                )
            }
        }
    }

    @Subscribe
    fun onBindEvent(bindPhoneEvent: BindEvent) {
        // Any BindEvent sends the user to registration and finishes this page.
        goToRegister()
    }

    private fun bindThirdPartyAccount() {
        // Without a platform or a stored code it shows a failure toast and stops.
        if (authPlatform == null || authCode == null) {
            MyToast.show(getString(R.string.fail_to_login))
            LoginMonitor.reportLoginFail(0, "第三方仅登录-跳过绑定", "参数错误", 200000000)
            return
        }
        accountService.updateUserInfo(authPlatform!!.platformId.toString(),
                authPlatform!!.platform,
                authCode!!,
                expireTime,
                extraParams,
                callback
        )
    }

    private fun loginToBcy2(sessionKey: String, hasMobile: Boolean) {
        // onUserInfoLoaded leads to handleLoginResult, while onComplete hides the wait dialog and
        // shows the failure toast.
        SessionManager.getInstance().loginToBcy(sessionKey, authPlatform?.name, hasMobile, loginSource, object : UserInfoCallback {
            override fun onUserInfoLoaded(info: LoginUserInfo?) {
                MyToast.show(getString(R.string.author_succ))
                val isNew = info?.isNew == true
                // Derives the channel from lastRequestCode, not from authPlatform.
                val channel = AuthPlatformMapper.getPlatformName(lastRequestCode)
                handleLoginResult(isNew, channel)
            }

            override fun onComplete() {
                hideWaitDialog()
                MyToast.show(getString(R.string.fail_to_login))
            }
        })

    }

    /**
     * Logs login_success, then routes new users to registration or phone binding and finishes for
     * returning users. The last bindPhoneForRegister argument is false only when forceBindMobile
     * is 1; a value of 0 passes true.
     */
    fun handleLoginResult(isNew: Boolean, channel: String) {
        EventLogger.log(this, Event.create("login_success").addParams("channel", channel))
        if (isNew) {
            // A null platform also leads to registration.
            if (authPlatform == null || authPlatform!!.isSkipBindMobile) {
                goToRegister()
            } else {
                CMC.getService(IAccountService::class.java).bindPhoneForRegister(this, "third_login", authCode, BcySettings.get(SettingsInterface::class.java).forceBindMobile != 1)
            }
        } else {
            finishWithSuccess()
        }
    }

    private fun goToRegister() {
        CMC.getService(IUserService::class.java).goRegisterPage(this)
        // Copies the resume action first, because finish leads to onDestroy, and removeActivity
        // clears that action once no login page is left.
        ResumeActionManager.getInstance().fallbackAction = ResumeActionManager.getInstance().resumeAction
        finish()
    }

    @Subscribe
    fun onAuthEvent(event: AuthStep) {
        // Ignores AuthStep while pageHolderHelper reports a shown page; step 0 hides the wait
        // dialog, step 1 shows it, and other steps do nothing.
        if (pageHolderHelper.hasPageShown()) return
        if (event.step == 0) {
            hideWaitDialog()
        } else if (event.step == 1) {
            showWaitDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Removing the last tracked page runs the pending resume action if finishWithSuccess set
        // it.
        ActivityTracker.getInstance().removeActivity(toString())
        com.bytedance.bdturing.a_2.a().b()
    }

    private fun finishWithSuccess() {
        // The == true check treats a null isEnabled as disabled and launches the stage service.
        if (ResumeActionManager.getInstance().isEnabled == true) {
            ActivityTracker.getInstance().pendingFinish = true
        } else {
            CMC.getService(IStageService::class.java).launch(this, false, null)
        }
        AdolescentScheduler.getInstance().refreshStatus(this, false)
        // Sets RESULT_OK before finishing, and the finish starts the onDestroy cleanup.
        setResult(RESULT_OK)
        finish()
    }
}
