/*
 * Callback receiving either a plain error message or a nullable network error.
 */
package com.garnomex.commonbiz.service.detail

import com.garnomex.lib.net.BCYNetError

interface CommentErrorCallback {
    fun onErrorMessage(message: String)

    fun onNetError(error: BCYNetError?)

}
