/*
 * Callback contract with one method for login success and one for failure.
 */
package com.bytedance.awemeopen.export.api.login

interface AoLoginCallback {

    /**
     * 登录成功回调
     */
    fun onSuccess()

    /**
     * 登录失败回调
     */
    fun onError(message: String)

}
