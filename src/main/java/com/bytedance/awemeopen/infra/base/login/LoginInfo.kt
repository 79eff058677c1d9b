/*
 * Holds a logged-in user's identity. isValid requires token, openId and secUid to be non-empty,
 * while nickName may be null.
 */
package com.bytedance.awemeopen.infra.base.login

/**
 * 登录信息数据类
 */
data class LoginInfo(
    val accessToken: String,
    val openId: String,
    val secUid: String,
    val nickName: String?,
    val loginSource: LoginSource
) {
    fun isValid(): Boolean {
        return accessToken.isNotEmpty() && openId.isNotEmpty() && secUid.isNotEmpty()
    }
}
