package com.garnomex.lib.net.util

import com.garnomex.lib.net.exception.BCYHttpException

/**
 * The outcome of a view model's request: no error on success.
 */
class RequestResult(val error: BCYHttpException? = null) {

    /**
     * Hands the error, or null on success, to the handler.
     */
    fun handleError(handler: (BCYHttpException?) -> Unit) {
        handler(error)
    }

    /**
     * Calls the handler only when the request failed.
     */
    fun onError(handler: (BCYHttpException?) -> Unit) {
        if (error != null) handler(error)
    }
}
