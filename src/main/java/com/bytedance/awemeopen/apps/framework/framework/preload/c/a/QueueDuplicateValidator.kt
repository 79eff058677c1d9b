/*
 * Blocks a preload item while an item with the same id still waits in the shared producer-consumer
 * queue, so one id is not queued twice before a consumer takes it.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.c.a

import com.bytedance.awemeopen.apps.framework.framework.preload.filter.InterceptResult
import com.bytedance.awemeopen.apps.framework.framework.preload.filter.PreloadFilter
import com.bytedance.awemeopen.apps.framework.framework.preload.d.ProducerConsumerQueue
import com.bytedance.awemeopen.export.api.preload.PreloadItem

class QueueDuplicateValidator<T : PreloadItem<T>>(private val producerConsumerQueue: ProducerConsumerQueue<T>) : PreloadFilter<T> {
    override fun intercept(data: T): InterceptResult {
        // When the queue is a BlockingPriorityQueue, its enqueue also ignores an indexed id, but
        // silently; this check reports the rejection with a reason.
        if (producerConsumerQueue.containsKey(data.id())) {
            return InterceptResult(true, "preload model already in producerConsumerQueue,wait to been proceed!")
        }
        return InterceptResult(false, "")
    }
}
