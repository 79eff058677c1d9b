package com.bytedance.awemeopen.infra.plugs.dyauth

interface AuthCallback {
    /**
     * 成功返回接口调用所需的access token & open id
     * @param accessToken 授权token
     * @param openId 用户的openId
     */
    fun onSuccess(accessToken: String, openId: String)

    fun onError(errorCode: Int, errorMessage: String?)
}
