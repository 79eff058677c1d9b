/*
 * Carries two login flags, defaulting to not auto and same user.
 */
package com.bytedance.awemeopen.common.login

data class LoginInfoContext(
    val isAutoLogin: Boolean = false,
    val isSameUserWithLastLogin: Boolean = true
)
