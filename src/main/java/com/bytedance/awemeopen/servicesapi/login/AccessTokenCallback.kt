/*
 * Receives the outcome of a token request: a result on success, or an error text.
 */
package com.bytedance.awemeopen.servicesapi.login

interface AccessTokenCallback {
    fun onSuccess(accessTokenResult: AoAccessTokenResult)
    fun onError(error: String)
}
