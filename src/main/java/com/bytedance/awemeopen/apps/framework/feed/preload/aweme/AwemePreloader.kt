/*
 * Filters aweme preload models and puts the survivors into a shared priority queue, which a single
 * consumer thread drains. preload hands the list to a pool task and then starts the consumer if
 * none is running. The pool task puts the models the filter chain lets through into preloadQueue
 * with one putAll. The duplicate validator reads that same queue and the cache validator reads
 * PendingFeedQueue, so filtering and consumption share this state. preloadFromPending turns cached
 * pending feeds back into preload requests.
 */
package com.bytedance.awemeopen.apps.framework.feed.preload.aweme

import com.bytedance.awemeopen.apps.framework.framework.preload.AosPreloadLog
import com.bytedance.awemeopen.apps.framework.framework.preload.IAosDataPreload
import com.bytedance.awemeopen.apps.framework.framework.preload.e.PreloadConfig
import com.bytedance.awemeopen.apps.framework.framework.preload.filter.FilterChain
import com.bytedance.awemeopen.apps.framework.framework.preload.c.a.CachePoolValidator
import com.bytedance.awemeopen.apps.framework.framework.preload.c.a.EmptyIdValidator
import com.bytedance.awemeopen.apps.framework.framework.preload.c.a.QueueDuplicateValidator
import com.bytedance.awemeopen.apps.framework.framework.preload.c.a.RetryLimitValidator
import com.bytedance.awemeopen.apps.framework.framework.preload.d.BlockingPriorityQueue
import com.bytedance.awemeopen.apps.framework.framework.preload.d.ProducerConsumerQueue
import com.bytedance.awemeopen.export.api.preload.AosAwemePreloadModel
import com.bytedance.awemeopen.infra.base.task.AoPool
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object AwemePreloader : IAosDataPreload<AosAwemePreloadModel> {
    /**
     * Volatile so that the unlocked null check in startConsumer sees a thread set by another
     * caller.
     */
    @Volatile
    private var preloadThread: AwemeConsumerThread? = null

    private val preloadQueue: ProducerConsumerQueue<AosAwemePreloadModel> =
        BlockingPriorityQueue()

    /**
     * Each submitted model is passed through this chain, and each validator is given the queue or
     * cache it checks against.
     */
    private val filterChain = FilterChain<AosAwemePreloadModel>(
        mutableListOf(
            EmptyIdValidator(),
            RetryLimitValidator(),
            QueueDuplicateValidator(preloadQueue),
            CachePoolValidator(PendingFeedQueue)
        ),
        0
    )

    /**
     * Guards replacing preloadThread; it is reentrant, so stopConsumer can take it again from
     * inside startConsumer.
     */
    private val queueLock = ReentrantLock()

    override fun preload(vararg data: AosAwemePreloadModel) {
        preload(data.toList())
    }

    override fun preload(list: List<AosAwemePreloadModel>) {
        // Filtering runs on a pool thread, so the consumer may start before these models reach the
        // queue.
        submitPreloadTask(list)
        startConsumer()
    }

    private fun stopConsumer() {
        queueLock.withLock {
            preloadThread?.interrupt()
            preloadThread = null
            AosPreloadLog.log("停止消费Queue中的数据")
        }
    }

    /**
     * Returns at once when a thread exists; otherwise, under the lock, any thread set in the
     * meantime is interrupted and replaced by a new one over the same queue.
     */
    private fun startConsumer() {
        if (preloadThread != null) {
            return
        }
        queueLock.withLock {
            stopConsumer()
            preloadThread = AwemeConsumerThread(preloadQueue)
            preloadThread?.start()
            AosPreloadLog.log("开始消费Queue中的数据")
        }
    }

    /**
     * Keeps at most PreloadConfig.queueCapacity pending feeds, taken from the end of values() and
     * inserted at the front so their order is kept: with values a,b,c,d,e and capacity 3 the list
     * becomes c,d,e. With nothing pending, an empty list is still passed on, which still starts
     * the consumer.
     */
    fun preloadFromPending() {
        val pendingFeeds = PendingFeedQueue.values().toMutableList()
        val pendingModels: MutableList<AosAwemePreloadModel> = mutableListOf()
        while (pendingFeeds.isNotEmpty()) {
            val feedCacheModel = pendingFeeds.removeAt(pendingFeeds.size - 1)
            pendingModels.add(0, AosAwemePreloadModel(feedCacheModel.data.awemeId))
            if (pendingModels.size >= PreloadConfig.queueCapacity) {
                break
            }
        }
        preload(pendingModels)
    }

    private fun submitPreloadTask(list: List<AosAwemePreloadModel>) {
        AoPool.scheduleLambda {
            val name = Thread.currentThread().name
            AosPreloadLog.log("生产者$name：开始预加载")
            AosPreloadLog.log("生产者$name：原始数据：$list")
            val filterResultList: MutableList<AosAwemePreloadModel> = ArrayList()
            for (aosAwemePreloadModel in list) {
                val filterResult = filterChain.intercept(aosAwemePreloadModel)
                if (!filterResult.isIntercepted()) {
                    filterResultList.add(aosAwemePreloadModel)
                } else {
                    AosPreloadLog.log("生产者$name：$aosAwemePreloadModel 被拦截 原因：${filterResult.getFailReason()}")
                }
            }
            AosPreloadLog.log("生产者$name：过滤后的数据：$filterResultList")
            // If every model was intercepted, the queue is left untouched.
            if (filterResultList.size > 0) {
                preloadQueue.putAll(filterResultList)
                AosPreloadLog.log("生产者$name：将数据${filterResultList} 放入Queue中，等待被消费")
            } else {
                AosPreloadLog.log("生产者$name：没有数据需要放入Queue中")
            }
        }
    }
}
