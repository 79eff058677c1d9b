/*
 * UI-side login hooks: one when login starts, one with its LoginResult2.
 */
package com.bytedance.awemeopen.infra.base.login

import android.content.Context

interface LoginUiListener {
    fun onLoginStarted(activity: Context)
    fun onLoginResult(activity: Context, accessTokenResult: LoginResult2)
}
