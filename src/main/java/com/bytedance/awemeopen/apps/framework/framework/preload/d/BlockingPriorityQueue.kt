/*
 * A thread-safe queue that keeps preload items in a singly linked list ordered by descending
 * priority, threaded through each item's own next field, plus a map from id to item for duplicate
 * checks. One ReentrantLock guards all state. Producers wait on notFull while size equals
 * maxCapacity, and consumers wait on notEmpty until an item arrives. Each insert or removal
 * updates the list, the index and size together.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.d

import com.bytedance.awemeopen.export.api.preload.PreloadItem
import java.util.concurrent.locks.ReentrantLock

/**
 * The default of Int.MAX_VALUE leaves the queue effectively unbounded; isFull compares size to it
 * by equality.
 */
class BlockingPriorityQueue<T : PreloadItem<T>>(private val maxCapacity: Int = Int.MAX_VALUE) : ProducerConsumerQueue<T> {

    private val lock = ReentrantLock()
    private val notFull = lock.newCondition()
    private val notEmpty = lock.newCondition()

    // 辅助hashMap，用来判断否重复入队
    private val index = HashMap<String, T>()

    // 优先级链表，优先级从高到低的模型链表。
    private var head: T? = null
    private var size: Int = 0

    @Throws(InterruptedException::class)
    override fun take(): T {
        return takeOne()
    }

    override fun putAll(list: List<T>) {
        return enqueueAll(list)
    }

    override fun putAll(vararg elements: T) {
        return enqueueAll(elements.toList())
    }

    @Throws(InterruptedException::class)
    override fun takeBatch(expectCount: Int): List<T> {
        if (expectCount <= 0) throw RuntimeException("expectCount need > 0")
        return dequeueBatch(expectCount)
    }

    override fun containsKey(id: String): Boolean {
        try {
            lock()
            return index.containsKey(id)
        } finally {
            unlock()
        }
    }

    override fun put(data: T) {
        enqueueAll(listOf(data))
    }

    @Throws(InterruptedException::class)
    fun takeOne(): T {
        return dequeueBatch(1)[0]
    }

    private fun lock() {
        lock.lock()
    }

    private fun unlock() {
        lock.unlock()
    }

    private fun isEmpty(): Boolean {
        return size == 0
    }

    private fun isFull(): Boolean {
        return size == maxCapacity
    }

    private fun enqueueAll(list: List<T>) {
        if (list.isEmpty()) return
        try {
            lock()
            // Waits once before inserting; each enqueue below waits again if its own insert fills
            // the queue.
            while (isFull()) notFull.await()
            for (item in list) {
                enqueue(item)
            }
            notEmpty.signalAll()
        } finally {
            unlock()
        }
    }

    @Throws(InterruptedException::class)
    private fun enqueue(item: T) {
        // A second item with an already indexed id is dropped silently and does not count toward
        // size.
        if (index.containsKey(item.id())) return
        // 插入优先级链表
        head?.let {
            // Walks past every node of strictly higher priority, so among equal priorities the
            // newest comes first: list 5→3→1 plus a new 3 gives 5→3(new)→3→1.
            if (item.priority < it.priority) {
                var current = it
                while (current.next != null && item.priority < current.next!!.priority) {
                    current = current.next!!
                }
                item.next = current.next
                current.next = item
            } else {
                item.next = head
                head = item
            }
        } ?: run {
            item.next = head
            head = item
        }

        // 添加辅助索引表
        index[item.id()] = item
        size++
        while (isFull()) notFull.await()
    }

    @Throws(InterruptedException::class)
    private fun dequeueBatch(expectCount: Int): List<T> {
        try {
            lock()
            while (isEmpty()) notEmpty.await()
            val list: MutableList<T> = ArrayList()
            // Removes from the head, so the highest priority leaves first, and returns between 1
            // and expectCount items, fewer if the queue runs out.
            while (!isEmpty()) {
                list.add(dequeue()!!)
                if (list.size >= expectCount) break
            }
            notFull.signalAll()
            return list
        } finally {
            unlock()
        }
    }

    private fun dequeue(): T? {
        // 删除头部结点
        head?.let {
            head = it.next
            it.next = null
            // 删除了头部结点后，更新辅助索引表
            index.remove(it.id())
            size--
            return it
        }

        return null
    }

}
