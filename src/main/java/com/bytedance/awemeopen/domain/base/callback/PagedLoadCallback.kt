/*
 * Like a list callback, but the error hook also carries an integer status code.
 */
package com.bytedance.awemeopen.domain.base.callback

interface PagedLoadCallback<T> {
    fun onSuccess(data: List<T>?)

    fun onError(e: Exception?, errStatusCode: Int)
}
