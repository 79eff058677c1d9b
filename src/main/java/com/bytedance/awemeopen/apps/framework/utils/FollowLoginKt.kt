/*
 * Wraps the registered LoginService to gate actions behind login, to request a login that yields
 * an access token, and to show follow-failure toasts. The service is looked up once, on first use,
 * and every login call passes a strategy derived from the configured version. The receiver forms
 * at the bottom forward to the plain functions.
 */
package com.bytedance.awemeopen.apps.framework.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.login.LoginAuthStrategyMapper
import com.bytedance.awemeopen.apps.framework.base.view.toast.Toast2
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.common.service.callback.StringCallback
import com.bytedance.awemeopen.common.login.LoginResultListener
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.infra.base.login.AOLoginType
import com.bytedance.awemeopen.infra.base.login.LoginInfo

/**
 * Resolved from ServiceRegistry on first access and cached, so later calls reuse that same
 * instance.
 */
private val loginServiceLazy: Lazy<LoginService> =
    lazy { ServiceRegistry.getService(LoginService::class.java) }

private val loginService: LoginService
    get() {
        return loginServiceLazy.value
    }

/**
 * Runs action immediately when already logged in. Otherwise action runs only after a successful
 * login, so it may run later from the listener or not at all.
 */
fun runAfterLogin(activity: FragmentActivity, aoLoginType: AOLoginType, action: () -> Unit) {
    if (!loginService.isLoggedIn(activity)) {
        loginService.login(activity, aoLoginType, object : LoginResultListener {
            override fun onLoginSucceeded(loginInfo: LoginInfo) {
                action()
            }

            // On failure the service's message is shown, with the generic failure string as a
            // fallback, and action does not run.
            override fun onLoginFailed(message: String) {
                Toast2.makeFailureToast(
                    activity, message ?: activity.getString(R.string.aos_operate_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }

        }, LoginAuthStrategyMapper.getLoginAuthStrategy(AosExtConfig.getVersion()))
    } else {
        action()
    }
}

/** The same, called on the activity. */
@JvmName("runAfterLoginOnActivity")
fun FragmentActivity.runAfterLogin(aoLoginType: AOLoginType, action: () -> Unit) =
    runAfterLogin(this, aoLoginType, action)

/**
 * Starts a login without checking for an existing session and passes the access token to callback
 * on success.
 */
fun login(activity: Activity, aoLoginType: AOLoginType, callback: StringCallback?) {
    loginService.login(activity, aoLoginType, object : LoginResultListener {
        override fun onLoginSucceeded(loginInfo: LoginInfo) { // login succeed
            callback?.onResult(loginInfo.accessToken)
        }

        // Failures reach neither the callback nor the user.
        override fun onLoginFailed(message: String) { }
    }, LoginAuthStrategyMapper.getLoginAuthStrategy(AosExtConfig.getVersion()))
}

/**
 * Code -888 shows the aos_you_can_not_follow_yourself text as a plain toast; any other code shows
 * the generic follow-failed text as a failure toast.
 */
fun showFollowError(context: Context, errorCode: Int) {
    if (errorCode == -888) {
        Toast2.makeToast(context, R.string.aos_you_can_not_follow_yourself, Toast.LENGTH_SHORT).show()
    } else {
        Toast2.makeFailureToast(
            context,
            R.string.aos_follow_failed, Toast.LENGTH_SHORT
        ).show()
    }
}

// The profile presenters' receiver forms.
@JvmName("loginOnActivity")
fun Activity.login(aoLoginType: AOLoginType, callback: StringCallback?) = login(this, aoLoginType, callback)

@JvmName("showFollowErrorOnContext")
fun Context.showFollowError(errorCode: Int) = showFollowError(this, errorCode)
