/*
 * Sends exceptions to the Timon exception monitor under the tag "AntiSurvivalException" and logs
 * each report first. Log messages are built and written only in debug mode.
 */
package com.bytedance.anti_survival_impl.utils

import com.bytedance.timon.foundation.TimonServices
import com.bytedance.timonbase.TimonState

object ExceptionReporter {
    fun report(e: Exception?) {
        reportException(e)
    }

    fun reportException(e: Exception? = null) {
        log(true) { "reportException" }
        // A null exception becomes a fresh RuntimeException, so the monitor always receives a
        // throwable with a stack trace.
        TimonServices.getExceptionMonitor().monitorThrowable(
            e ?: RuntimeException(),
            "AntiSurvivalException", HashMap<String, String>()
        )
    }

    fun log(internal: Boolean, prepare: () -> String) {
        if (TimonState.debugMode) {
            TimonServices.getLogger().i(
                "AntiSurvival", prepare(),
                if (internal) RuntimeException() else null
            )
        }
    }
}
