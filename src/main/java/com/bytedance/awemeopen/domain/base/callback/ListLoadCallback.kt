/*
 * Generic callback that delivers either a nullable list of items or a nullable exception.
 */
package com.bytedance.awemeopen.domain.base.callback

interface ListLoadCallback<T> {
    fun onSuccess(data: List<T>?)
    fun onError(e: Exception?)
}
