/*
 * Reports a load's items with two has-more flags, or its failure.
 */
package com.bytedance.awemeopen.apps.framework.framework.recyclerlist

interface ExtendedLoadCallback<T> {

    fun onSuccess(data: List<T>, hasMore: Boolean, hasMoreForward: Boolean)

    fun onError(e: Exception)

}
