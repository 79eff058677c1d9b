/*
 * Runs monitor work on one shared executor, built lazily on first use unless setExecutor has
 * supplied one. Every task is wrapped so that an Exception thrown inside it is logged instead of
 * escaping to the pool thread.
 */
package com.bytedance.android.monitor.executor

import com.bytedance.android.monitor.util.ExceptionLogger
import com.bytedance.android.monitor.safe.SafeRunnable
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object MonitorExecutor {

    private const val TAG = "MonitorExecutor"

    private var executor: ExecutorService? = null
    private var corePoolSize = 4
    private var maxPoolSize = 8
    private var keepAliveSeconds = 15L

    fun setExecutor(value: ExecutorService) {
        executor = value
    }

    @Synchronized
    fun getExecutor(): ExecutorService {
        if(executor == null) {
            // With an unbounded LinkedBlockingQueue the pool never grows past its 4 core threads,
            // because extra threads start only when the queue refuses a task. DiscardPolicy drops
            // a rejected task without any error, which happens once the executor is shut down.
            executor = ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveSeconds,
                TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                ThreadPoolExecutor.DiscardPolicy())
        }
        return executor!!
    }


    fun executeSafely(runnable: () -> Unit ){
        getExecutor().execute(FunctionRunnable(runnable))
    }

    fun execute(runnable: Runnable){
        getExecutor().execute(SafeRunnable(runnable))
    }

    private class FunctionRunnable(val runnable: () -> Unit):Runnable {
        override fun run() {
            try {
                runnable.invoke()
            }catch (e:Exception) {
                ExceptionLogger.log(e)
            }
        }
    }
}
