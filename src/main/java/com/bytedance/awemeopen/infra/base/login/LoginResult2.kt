/*
 * Mutable login result copied field by field from the service's token result; secUid and nickName
 * may be null.
 */
package com.bytedance.awemeopen.infra.base.login

import com.bytedance.awemeopen.servicesapi.login.AoAccessTokenResult

class LoginResult2(
    var accessToken: String,
    var openId: String,
    var secUid: String?,
    var nickName: String?
) {
    constructor(loginResult2: AoAccessTokenResult) : this(
        loginResult2.accessToken,
        loginResult2.openId,
        loginResult2.secUid,
        loginResult2.nickName
    )
}
