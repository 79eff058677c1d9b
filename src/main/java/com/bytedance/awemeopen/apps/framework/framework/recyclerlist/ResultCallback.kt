package com.bytedance.awemeopen.apps.framework.framework.recyclerlist

/**
 * Same shape as PageLoadCallback. PagedListViewModel uses PageLoadCallback.
 */
interface ResultCallback<T> {
    /**
     * Called when the work request completes with a success.
     */
    fun onSuccess(data: List<T>, hasMore: Boolean)

    /**
     * Called when the work request completes with an Exception.
     */
    fun onError(e: Exception)
}
