/*
 * Callback for a response: a typed success, or an error that is never null.
 */
package com.garnomex.biz.publish.component.callback

import com.garnomex.lib.net.BCYNetError

interface ResponseCallback<T> {

    fun onSuccess(data: T)

    fun onError(error: BCYNetError)
}
