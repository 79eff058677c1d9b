/*
 * Holds one single-thread executor, so submitted tasks run one at a time in submission order.
 */
package com.garnomex.commonbiz.history.a

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * INFO: 后台执行线程池
 */
internal object BackgroundExecutor {

    private val executor = Executors.newSingleThreadExecutor()

    val executor1: ExecutorService
        get() = executor
}
