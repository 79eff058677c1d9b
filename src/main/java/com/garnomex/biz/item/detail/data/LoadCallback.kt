/*
 * Generic asynchronous result callback that receives nullable data on success, or an optional tag
 * and throwable on error.
 */
package com.garnomex.biz.item.detail.data

public interface LoadCallback<T> {
    public fun onSuccess(data: T?)
    public fun onError(tag: String?, throwable: Throwable?)
}
