/*
 * Generic one-method callback that receives a single value of type T.
 */
package com.bytedance.awemeopen.domain.base.listener

interface ValueCallback2<T> {
    fun onValue(t: T)
}
