package com.bytedance.upc.common.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the privacy center's background work, one task after another.
 */
object ThreadDispatcher {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "upc-dispatcher").apply { isDaemon = true }
    }

    fun execute(task: () -> Unit) {
        executor.execute(task)
    }
}
