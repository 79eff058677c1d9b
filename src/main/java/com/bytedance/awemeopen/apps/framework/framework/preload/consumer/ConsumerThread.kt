/*
 * Base worker thread that keeps taking a batch from the shared ProducerConsumerQueue and passing
 * it to the subclass's onBatch. It pads each cycle to at least PreloadConfig.intervalMillis. An
 * InterruptedException in the loop ends the thread.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.consumer

import android.os.SystemClock
import com.bytedance.awemeopen.apps.framework.framework.preload.log
import com.bytedance.awemeopen.apps.framework.framework.preload.d.ProducerConsumerQueue
import com.bytedance.awemeopen.apps.framework.framework.preload.e.PreloadConfig
import com.bytedance.awemeopen.export.api.preload.PreloadItem

abstract class ConsumerThread<PRELOAD_MODEL : PreloadItem<PRELOAD_MODEL>>(
    protected val queue: ProducerConsumerQueue<PRELOAD_MODEL>
) : Thread() {
    companion object {
        private const val THREAD_NAME_PREFIX = "aos-preload-model-consumer-thread"

        // 线程序号计数器
        private var threadCount = 0
    }

    init {
        // Threads get sequential names ending in -0, -1 and so on, counted across all instances.
        val lastThreadCount = threadCount
        name = "$THREAD_NAME_PREFIX-${lastThreadCount}"
        threadCount += 1
    }

    override fun run() {
        super.run()
        log("$name start process queue data")
        while (true) {
            try {
                val startTime = SystemClock.elapsedRealtime()
                consume()
                val duration = SystemClock.elapsedRealtime() - startTime
                // With intervalMillis 500 and a batch that took 120 ms, the thread sleeps 380 ms,
                // while a batch slower than 500 ms starts the next cycle at once.
                if (duration < PreloadConfig.intervalMillis) {
                    sleep(PreloadConfig.intervalMillis - duration)
                }
            } catch (e: InterruptedException) {
                log("$name been interrupted")
                return
            }
        }
    }

    private fun consume() {
        onBatch(queue.takeBatch(PreloadConfig.poolCapacity))
    }

    abstract fun onBatch(data: List<PRELOAD_MODEL>)
}
