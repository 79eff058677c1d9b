/*
 * Callback for a request: a typed success, or an error that may be null.
 */
package com.garnomex.biz.publish.component.callback

import com.garnomex.lib.net.BCYNetError

interface RequestCallback2<T> {

    fun onSuccess(data: T)

    fun onError(error: BCYNetError?)
}
