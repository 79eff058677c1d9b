/*
 * The two outcomes of a login: success or fail.
 */
package com.bytedance.awemeopen.domain.login.constant

enum class LoginResult {
    success, fail
}
