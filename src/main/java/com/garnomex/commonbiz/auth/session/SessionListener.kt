/*
 * Notified with a Context on login, token login and logout.
 */
package com.garnomex.commonbiz.auth.session

import android.content.Context

interface SessionListener {
    fun onLogin(context: Context)

    fun onLoginWithToken(context: Context, token: String)

    fun onLogout(context: Context)
}
