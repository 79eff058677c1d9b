package com.garnomex.lib.base.task

import com.garnomex.lib.base.handler.BcyHandlers

/**
 * Runs a task off the caller's thread, on the app's IO thread.
 */
object TaskRunner {
    @JvmStatic
    fun run(runnable: Runnable) {
        BcyHandlers.runOnIoThread(runnable)
    }
}
