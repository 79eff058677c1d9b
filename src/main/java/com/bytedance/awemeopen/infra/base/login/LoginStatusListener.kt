/*
 * Callback that takes the new logged-in state.
 */
package com.bytedance.awemeopen.infra.base.login

/**
 * 登录状态监听器
 */
interface LoginStatusListener {
    fun onLoginStatusChanged(isLoggedIn: Boolean)
}
