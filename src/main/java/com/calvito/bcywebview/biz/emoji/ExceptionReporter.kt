/*
 * Forwards error callbacks from the emoji library to BcyExceptionMonitor, choosing the overload by
 * which of throwable and message are non-null; a call where both are null reports nothing.
 */
package com.calvito.bcywebview.biz.emoji

import com.garnomex.commonbiz.emoji.api.ErrorCallback
import com.garnomex.lib.base.monitor.BcyExceptionMonitor

/**
 * Reports errors to [BcyExceptionMonitor].
 */
class ExceptionReporter : ErrorCallback {
    override fun onError(throwable: Throwable?, message: String?) {
        if (throwable != null && message != null) {
            BcyExceptionMonitor.ensureNotReachHere(throwable, message)
        } else if (throwable != null) {
            BcyExceptionMonitor.ensureNotReachHere(throwable)
        } else if (message != null) {
            BcyExceptionMonitor.ensureNotReachHere(message)
        }
    }
}
