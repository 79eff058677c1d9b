/*
 * Receives loaded user info, possibly null, plus a completion signal.
 */
package com.garnomex.commonbiz.auth.session

interface UserInfoCallback {
    fun onUserInfoLoaded(userInfo: LoginUserInfo?)

    fun onComplete()
}
