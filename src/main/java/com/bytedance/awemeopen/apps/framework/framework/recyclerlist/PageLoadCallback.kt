package com.bytedance.awemeopen.apps.framework.framework.recyclerlist

/**
 * Invoke on the main thread, since the callbacks call LiveData.setValue.
 */
interface PageLoadCallback<T> {
    /**
     * Called when the work request completes with a success.
     */
    fun onSuccess(data: List<T>, hasMore: Boolean)

    /**
     * Called when the work request completes with an Exception.
     */
    fun onError(e: Exception)


}
