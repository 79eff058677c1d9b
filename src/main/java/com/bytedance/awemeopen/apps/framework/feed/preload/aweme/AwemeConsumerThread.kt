/*
 * Consumes batches of aweme preload models. The ids of each batch are fetched in one
 * AwemeRequester call, and fetched items are stored in PendingFeedQueue. Models that came back
 * empty or failed are sent to AwemePreloader.preload again with a raised retry count. Both the
 * success path and the error path end with a reportEvent call that records totals, timing, and hit
 * and miss ids. A Throwable raised inside the try block is caught and logged, not rethrown.
 */
package com.bytedance.awemeopen.apps.framework.feed.preload.aweme

import android.os.SystemClock
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.framework.preload.AosPreloadLog
import com.bytedance.awemeopen.apps.framework.framework.preload.cache.AosCacheModel
import com.bytedance.awemeopen.apps.framework.framework.preload.consumer.ConsumerThread
import com.bytedance.awemeopen.apps.framework.framework.preload.d.ProducerConsumerQueue
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.domain.base.callback.PagedLoadCallback
import com.bytedance.awemeopen.export.api.preload.AosAwemePreloadModel
import com.bytedance.awemeopen.infra.base.c.AppLogger

internal class AwemeConsumerThread(
    producerConsumerQueue: ProducerConsumerQueue<AosAwemePreloadModel>
) : ConsumerThread<AosAwemePreloadModel>(producerConsumerQueue) {

    private val awemeCache = AwemeRequester(callbackOnUiThread = false)
    private val logTag = "AosAwemeConsumerThread"

    override fun onBatch(preloadModels: List<AosAwemePreloadModel>) {
        try {
            if (preloadModels.isEmpty()) return
            AosPreloadLog.log(
                "消费者：${name}线程 开始处理数据," +
                    "大小${preloadModels.size} $preloadModels"
            )
            val start = SystemClock.elapsedRealtime()
            val awemeIDs = preloadModels.map { it.id() }
            awemeCache.fetchItems(awemeIDs, object : PagedLoadCallback<Aweme> {
                override fun onSuccess(data: List<Aweme>?) {
                    // models starts as a copy of the batch, and each returned item removes the
                    // model equal to one built from its id, so what remains counts as misses.
                    val models = ArrayList<AosAwemePreloadModel>()
                    models.addAll(preloadModels)
                    val successAwemes = ArrayList<Aweme>()
                    data?.forEach {
                        models.remove(AosAwemePreloadModel(it.awemeId))
                        // Only requested ids are kept, and each is inserted at index 0, which
                        // reverses their order: for request [a, b, c] and data [a, c],
                        // successAwemes is [c, a] and models keeps b, giving 2 hits and 1 miss.
                        if (awemeIDs.contains(it.awemeId)) {
                            successAwemes.add(0, it)
                        }
                    }
                    // 缓存到 CachePool
                    var imprId = ""
                    if (successAwemes.isNotEmpty()) {
                        // The impression id comes from the first element, which is the last
                        // matching item returned; it stays empty when that item's logPb or imprId
                        // is null.
                        imprId = successAwemes[0].logPb?.imprId ?: ""
                        successAwemes.forEach {
                            // Each cached entry is stamped with the current elapsedRealtime.
                            PendingFeedQueue.put(
                                it.awemeId,
                                AosCacheModel(it, SystemClock.elapsedRealtime())
                            )
                        }
                        AosPreloadLog.log(
                            "消费者：${name}线程 数据预取成功${successAwemes.size}个，" +
                                "将Aweme缓存进入CachePool"
                        )
                    } else {
                        AosPreloadLog.log(
                            "消费者：${name}线程 接口调用成功，但是没有数据需要进入CachePool"
                        )
                    }

                    // 没有获取到数据，需要再次进入preload队列
                    requeueFailedModels(models)
                    reportEvent(
                        preloadModels.size, SystemClock.elapsedRealtime() - start,
                        imprId, 0,
                        successAwemes.size, AwemeRequester.joinIds(successAwemes.map { it.awemeId }),
                        models.size, AwemeRequester.joinIds(models.map { it.id() })
                    )
                }

                override fun onError(e: Exception?, errCode: Int) {
                    // 说明接口调用失败，这种情况需要重新丢入队列，让它们再次preload
                    requeueFailedModels(preloadModels)
                    reportEvent(
                        preloadModels.size, SystemClock.elapsedRealtime() - start,
                        "", errCode,
                        0, "",
                        preloadModels.size, AwemeRequester.joinIds(preloadModels.map { it.id() })
                    )
                }
            })
        } catch (t: Throwable) {
            AppLogger.logError(logTag, t)
        }
    }

    private fun reportEvent(
        total: Int, costMs: Long, impr: String, errorCode: Int,
        hitCount: Int, hitIDs: String, missCount: Int, missIDs: String
    ) {
        AosEventReporter.reportAidResult(
            total, costMs, impr, errorCode,
            hitCount, hitIDs, missCount, missIDs
        )
    }

    private fun requeueFailedModels(models: List<AosAwemePreloadModel>) {
        // An empty list does nothing, so a fully successful batch is never requeued.
        if (models.isNotEmpty()) {
            AosPreloadLog.log(
                "消费者：${name}线程 数据预取失败${models.size}个，" +
                    "将$models 重新丢入Queue，再次preload"
            )
            models.forEach {
                // Every requeued model gets one more retry and priority -1 before being passed
                // back to AwemePreloader.
                ++it.retryTimes
                // 一次性批量设置这些model的priority
                it.priority = -1
            }
            AwemePreloader.preload(
                models
            )
        }
    }
}
