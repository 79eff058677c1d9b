/*
 * Where a LoginInfo came from: an explicit login or an automatic one.
 */
package com.bytedance.awemeopen.infra.base.login

enum class LoginSource {
    NORMAL_LOGIN,      // 普通登录
    AUTO_LOGIN         // 自动登录
}
