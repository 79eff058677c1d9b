/*
 * Keeps one first-in, first-out queue of Recyclable objects per concrete class, keyed by
 * javaClass, in a single shared instance. add appends an object unless it is already queued. When
 * a queue grows past the threshold (2 on weak devices, 5 otherwise), a task posted to the main
 * handler polls the oldest entry and calls onRecycle and then clearState on it. remove drops an
 * object explicitly. Both remove and recycling delete a queue from the map once it is empty.
 */
package com.garnomex.lib.videocore.component2

import com.garnomex.lib.base.framework.DeviceGrade
import com.bytedance.common.utility.Logger
import com.garnomex.lib.videocore.ext.MainHandlerHolder
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 * 单例模式
 *
 * 用于可回收空间的管理，当对象池中的对象超过一定数量级，对象池选择最早加入进来的对象，回收其资源。在下次使用这些资源时重新向对象池注册来复用。
 */
class RecyclableComponentsPool private constructor() {
    companion object {
        const val TAG = "RecyclableComponentsPool"

        /**
         * 默认的对象池大小
         */
        const val DEFAULT_POOL_SIZE = 5

        /**
         * 低端设备的对象池大小
         */
        const val LOW_GRADE_POOL_SIZE = 2

        private val INSTANCE = RecyclableComponentsPool()
        fun getInstance(): RecyclableComponentsPool = INSTANCE
    }

    /**
     * Each subclass gets its own queue, so the threshold limits each class separately, not the
     * pool as a whole.
     */
    private val queues = HashMap<Class<out Recyclable>, BlockingQueue<Recyclable>>()

    /**
     * 向对象池中添加一个可回收的对象
     */
    fun add(recyclable: Recyclable) {
        val key = recyclable.javaClass
        var queue = queues[key]
        if (queue == null) {
            queue = LinkedBlockingQueue()
            queues[key] = queue
        } else {
            // A duplicate add returns early, so an object fills at most one slot and keeps its
            // original age.
            if (queue.contains(recyclable)) {
                Logger.i(TAG, "recyclable already added: $recyclable, count: ${queue.size}")
                return
            }
        }

        queue.offer(recyclable)
        Logger.i(TAG, "recyclable added: $recyclable, count: ${queue.size}")

        //超过阈值时回收最早加入的对象
        val threshold = if (DeviceGrade.isWeak) {
            LOW_GRADE_POOL_SIZE
        } else DEFAULT_POOL_SIZE
        // For example, on a normal device the sixth distinct object of one class makes the size 6,
        // which is greater than 5, so one recycle is posted. Eviction runs after add returns, not
        // inside it.
        if (queue.size > threshold) {
            MainHandlerHolder.obtainHandler().post {
                recycleOne(key)
            }
        }
    }

    /**
     * 移除对象池中的对象
     */
    fun remove(recyclable: Recyclable) {
        val key = recyclable.javaClass
        val queue = queues[key]
        if (queue == null) {
            Logger.i(TAG, "remove called without add: $recyclable")
            return
        }

        queue.remove(recyclable)
        if (queue.isEmpty()) {
            queues.remove(key)
        }
        Logger.i(TAG, "recyclable removed: $recyclable, count: ${queue.size}")
        if (queues.isEmpty()) {
            Logger.i(TAG, "recyclable pool is empty.")
        }
    }

    /**
     * 回收对象池中key对应的组件资源
     */
    private fun recycleOne(key: Class<out Recyclable>) {
        val queue = queues[key]
        // By the time a posted recycle runs, remove calls may already have emptied or dropped the
        // queue.
        if (queue == null || queue.isEmpty()) {
            Logger.i(TAG, "WTF! Recycling an empty queue!!")
            return
        }
        queue.poll()?.let {
            // The evicted object is already out of the queue before its callbacks run, so it can
            // add itself again later.
            it.onRecycle()
            it.clearState()

            if (queue.isEmpty()) {
                queues.remove(key)
            }
            Logger.i(TAG, "recyclable recycled: $it, count: ${queue.size}")
            if (queues.isEmpty()) {
                Logger.i(TAG, "recyclable pool is empty after recycled.")
            }
        }
    }
}
