/*
 * Holds the token and account identifiers from login; all fields are mutable, and secUid and
 * nickName may be null.
 */
package com.bytedance.awemeopen.servicesapi.login

data class AoAccessTokenResult(
    var accessToken: String,
    var openId: String,
    var secUid: String?,
    var nickName: String?
)
