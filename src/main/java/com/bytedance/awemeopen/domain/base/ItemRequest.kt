/*
 * Request holder whose success callback receives one decoded item of type T.
 */
package com.bytedance.awemeopen.domain.base

open class ItemRequest<T> : RequestBase() {
    var itemCallback: ((T) -> Unit)? = null
}
