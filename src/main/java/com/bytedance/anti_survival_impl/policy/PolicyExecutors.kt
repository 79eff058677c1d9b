package com.bytedance.anti_survival_impl.policy

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * The executors of the anti-survival policies: one for retries after a delay, one for concurrent service stops.
 */
internal object PolicyExecutors {
    val scheduledExecutor: ScheduledExecutorService by lazy { Executors.newSingleThreadScheduledExecutor() }

    val workExecutor: ExecutorService by lazy { Executors.newCachedThreadPool() }
}
