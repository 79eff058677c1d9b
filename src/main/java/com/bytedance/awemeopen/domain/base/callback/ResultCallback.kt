/*
 * Generic callback that delivers either a nullable single result or a nullable exception.
 */
package com.bytedance.awemeopen.domain.base.callback

interface ResultCallback<T> {
    fun onResult(result: T?)
    fun onError(e: Exception?)
}
