/*
 * Callback with a success hook and an error hook taking a nullable exception.
 */
package com.bytedance.awemeopen.domain.base.callback

interface ErrorCallback {
    fun onSuccess()
    fun onError(e: Exception?)
}
