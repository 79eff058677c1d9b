/*
 * Declares setup with a Context and storing of a token result, which also takes a Context.
 */
package com.bytedance.awemeopen.servicesapi.login

import android.content.Context

interface LoginHelper {

    fun init(context: Context)

    fun saveAccessToken(context: Context, accessTokenResult: AoAccessTokenResult)
}
