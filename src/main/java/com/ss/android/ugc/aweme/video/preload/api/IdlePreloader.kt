/*
 * Defines idle video preload tasks and a singleton manager that stores them by source id and
 * notifies interested code. addTask keeps one task per id, reports Waiting to the task's own
 * listener, then runs every registered ready block. A consumer then reads tasks through getTasks
 * and forwards changes to IdlePreloadListeners with notifyListeners. The map, the listeners and
 * the blocks live in the companion, so all users of the class share them.
 */
package com.ss.android.ugc.aweme.video.preload.api

import android.util.Log
import com.ss.android.ugc.aweme.video.preload.PreloadType
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

interface IdlePreloader {

    enum class State {
        Waiting, Loading, Success, Failed, Cancel
    }

    /**
     * By default a task has no size cap (Int.MAX_VALUE), DefaultType, an enable check that accepts
     * every model, and a listener that only logs.
     */
    data class IdlePreloadTask(
        val model: SimVideoUrlModel,
        val size: Int = Int.MAX_VALUE,
        val type: PreloadType = PreloadType.DefaultType.instance,
        val enable: (SimVideoUrlModel) -> Boolean = { true },
        val listener: (IdlePreloadTask, State) -> Unit = { task, state -> Log.i("", "onStateChange: ${task.sourceId}" + " -> $state") }
    ) {
        // A null model source id becomes an empty string here, while addTask drops such tasks
        // instead.
        val sourceId: String
            get() = model.sourceId ?: ""

        // Callbacks are not part of a task's identity
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as IdlePreloadTask

            if (model != other.model) return false
            if (size != other.size) return false
            return type == other.type
        }

        override fun hashCode(): Int {
            // Leaves type out while equals compares it; tasks that differ only in type share a
            // hash but stay unequal.
            return model.hashCode() * 31 + size
        }
    }

    interface IdlePreloadListener {
        fun onTaskChanged(task: IdlePreloadTask)
    }

    /**
     * Wraps the model in a task with all default settings.
     */
    fun preload(model: SimVideoUrlModel) {
        addTask(IdlePreloadTask(model))
    }

    fun addTask(task: IdlePreloadTask)

    fun addListener(listener: IdlePreloadListener)

    fun removeListener(listener: IdlePreloadListener)

    class IdlePreloadManager private constructor() : IdlePreloader, IdlePreloadController {

        companion object {
            val instance: IdlePreloadManager = IdlePreloadManager()

            private val dataMap: ConcurrentHashMap<String, IdlePreloadTask> =
                ConcurrentHashMap<String, IdlePreloadTask>()
            private val listeners = CopyOnWriteArrayList<IdlePreloadListener>()
            private val readyBlocks = CopyOnWriteArrayList<() -> Unit>()
        }

        override fun addTask(task: IdlePreloadTask) {
            // Tasks without a source id are ignored
            val sourceId = task.model.sourceId ?: return
            // A later task with the same source id replaces the earlier one.
            dataMap[sourceId] = task
            // The task's own listener runs on the calling thread before any ready block.
            task.listener(task, State.Waiting)
            // Blocks are never removed, so each one runs on every successful add.
            readyBlocks.forEach {
                it()
            }
        }

        override fun addListener(listener: IdlePreloadListener) {
            // Skips a listener already present by equals, so it gets each notification once.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }

        override fun removeListener(listener: IdlePreloadListener) {
            listeners.remove(listener)
        }

        override fun getTasks(): List<IdlePreloadTask> {
            // Returns a copy, so later adds do not change a list the caller already holds.
            return dataMap.values.toList()
        }

        override fun notifyListeners(task: IdlePreloadTask) {
            listeners.forEach {
                it.onTaskChanged(task)
            }
        }

        override fun addCallback(block: () -> Unit) {
            readyBlocks.add(block)
        }
    }
}
