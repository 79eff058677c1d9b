/*
 * Generic one-method callback that is handed a single result of type T.
 */
package com.bytedance.awemeopen.domain.login

interface ValueCallback2<T> {
    fun onResult(value: T)
}
