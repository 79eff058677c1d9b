/*
 * Request holder whose success callback receives a whole list of T values.
 */
package com.bytedance.awemeopen.domain.base

open class ListRequest<T> : RequestBase() {
    var listCallback: ((List<T>) -> Unit)? = null
}
