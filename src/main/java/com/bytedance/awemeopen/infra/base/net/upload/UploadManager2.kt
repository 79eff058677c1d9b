/*
 * Runs UploadTask instances in two ways. upload runs them on AoPool, returns the task id at once
 * and reports through the callback. uploadSync runs them on the calling thread and returns the
 * response. Both register the task under a fresh id only for the length of the run, so cancel(id)
 * reaches a task only while it is queued or running.
 */
package com.bytedance.awemeopen.infra.base.net.upload

import android.content.Context
import com.bytedance.awemeopen.infra.base.net.AoNetResponse
import com.bytedance.awemeopen.infra.base.net.AoRequestHelper
import com.bytedance.awemeopen.infra.base.task.AoPool
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

object UploadManager2 {

    private val tasks = ConcurrentHashMap<Int, UploadTask>()

    @Throws(IOException::class)
    fun upload(context: Context, request: AoUploadRequest,
               callback: AoUploadCallback?
    ): Int {
        val taskId = AoRequestHelper.generateRequestId()
        val uploadTask = UploadTask(taskId, context, request, callback)
        tasks[taskId] = uploadTask
        AoPool.scheduleLambda {
            try {
                uploadTask.execute()
            } finally {
                tasks.remove(taskId)
            }
        }
        return taskId
    }

    /**
     * 上传接口，支持返回，耗时操作
     */
    @Throws(IOException::class)
    fun uploadSync(context: Context, request: AoUploadRequest): AoNetResponse {
        // Registered even though the call blocks, so the map holds every running upload in the
        // same way the asynchronous path does.
        var taskId = AoRequestHelper.generateRequestId()
        var uploadTask = UploadTask(taskId, context, request, null)
        tasks[taskId] = uploadTask
        var response: AoNetResponse
        // The finally removes the entry even when execute throws, and the exception then
        // propagates to the caller.
        try {
            response = uploadTask.execute()
        } finally {
            tasks.remove(taskId)
        }
        return response
    }

    /**
     * Ids that are unknown or already finished find no entry and are ignored.
     */
    fun cancel(taskId: Int) {
        val uploadTask = tasks[taskId]
        uploadTask?.cancel()
    }
}
