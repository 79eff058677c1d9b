/*
 * Runs download tasks either through AoPool or on the caller's thread, and tracks each task by a
 * generated request id so it can be cancelled. Both entry points register the task before running
 * it and remove it in a finally block, so a task that throws is removed as well.
 */
package com.bytedance.awemeopen.infra.base.net.download

import android.content.Context
import com.bytedance.awemeopen.infra.base.net.AoRequestHelper
import com.bytedance.awemeopen.infra.base.task.AoPool
import java.util.concurrent.ConcurrentHashMap

object DownloadManager2 {

    /**
     * Concurrent, because pool threads remove tasks while callers add and cancel them.
     */
    private val tasks = ConcurrentHashMap<Int, DownloadTask>()

    fun startAsync(
        context: Context,
        request: AoDownloadRequest,
        callback: AoDownloadCallback?
    ): Int {
        val requestId = AoRequestHelper.generateRequestId()
        val task = DownloadTask(requestId, context, request, callback)
        tasks.put(requestId, task)
        AoPool.scheduleLambda {
            try {
                task.invoke()
            } finally {
                tasks.remove(requestId)
            }
        }
        // Returned before the task runs, so the caller can pass it to cancel.
        return requestId
    }

    fun executeSync(context: Context, request: AoDownloadRequest): AoDownloadResponse {
        val requestId = AoRequestHelper.generateRequestId()
        val task = DownloadTask(requestId, context, request, null)
        tasks.put(requestId, task)
        return try {
            task()
        } finally {
            tasks.remove(requestId)
        }
    }

    /**
     * Does nothing for an unknown id, including one whose task has already finished.
     */
    fun cancel(requestId: Int) {
        tasks[requestId]?.cancel()
    }
}
