/*
 * Declares a callback that reports either a Bundle result or an error code and message.
 */
package com.bytedance.upc

import android.os.Bundle

interface ResultCallback {
    fun onSuccess(result: Bundle)
    fun onError(code: Int, message: String)
}
