/*
 * Thread-safe deque wrapper used as a newest-first task queue.
 */
package com.garnomex.lib.videocore.preload2

import java.util.concurrent.LinkedBlockingDeque

class PreloadQueue<T> {

    private val queue = LinkedBlockingDeque<T>()


    // newest items are taken first
    fun push(obj: T) {
        queue.offerFirst(obj)
    }

    /**
     * Returns null at once when empty; never blocks.
     */
    fun pop(): T? {
        return queue.poll()
    }

    fun isEmpty(): Boolean {
        return queue.isEmpty()
    }

    fun clear() {
        queue.clear()
    }

    operator fun contains(obj: T): Boolean {
        return queue.contains(obj)
    }

}
