/*
 * Caches one FutureTask per key: submit starts a task only while no task is held for that key, and
 * take removes and returns it, so the next submit for that key starts a fresh run.
 */
package com.garnomex.lib.base

import com.bytedance.common.utility.b.c
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

object FutureTaskCache {

    private val tasks = mutableMapOf<String, FutureTask<*>>()

    @Synchronized
    fun submit(key: String, callable: Callable<*>, dedicated: Boolean) {
        // A duplicate key is ignored while its earlier task is still cached, even if that task has
        // already finished.
        if (!tasks.containsKey(key)) {
            val task = FutureTask<Any>(callable as Callable<Any>?)
            tasks[key] = task
            if (dedicated) {
                c.d().execute(task)
            } else {
                c.a().execute(task)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> take(key: String): FutureTask<T>? {
        return tasks.remove(key) as? FutureTask<T>
    }
}
