/*
 * Whether a login push was auto-authorised, with reported strings.
 */
package com.bytedance.awemeopen.domain.login.constant

enum class LoginPushType(val uploadValue: String) {
    auto_auth("auto_auth"), not_auto_auth("not_auto_auth")
}
