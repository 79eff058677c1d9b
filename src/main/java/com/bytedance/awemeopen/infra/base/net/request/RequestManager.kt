/*
 * Tracks and schedules BdpRequestTask instances. submit registers a task under a fresh id, runs it
 * on AoPool and removes it once it ends, so cancel only reaches tasks still in the map.
 */
package com.bytedance.awemeopen.infra.base.net.request

import android.content.Context
import com.bytedance.awemeopen.infra.base.net.AoNetRequest
import com.bytedance.awemeopen.infra.base.net.AoRequestHelper
import com.bytedance.awemeopen.infra.base.net.IAoNetCall
import com.bytedance.awemeopen.infra.base.net.host.HostCallWrapper
import com.bytedance.awemeopen.infra.base.task.AoPool
import java.util.concurrent.ConcurrentHashMap

object RequestManager {

    //请求id -> 请求任务 的映射
    private val tasks = ConcurrentHashMap<Int, BdpRequestTask>()

    /**
     * Returns a HostCallWrapper for the caller to run; it is not put in tasks, so cancel(id)
     * cannot reach it.
     */
    fun createCall(context: Context, request: AoNetRequest): IAoNetCall {
        return HostCallWrapper(context, request)
    }

    fun submit(context: Context, request: AoNetRequest, callback: AoRequestCallback?): Int {
        val requestId = AoRequestHelper.generateRequestId()
        val task = BdpRequestTask(requestId, context, request, callback)
        // Registered before scheduling so cancel works while the task is still queued; the finally
        // removes it even if execute3 throws.
        tasks[requestId] = task
        AoPool.scheduleLambda {
            try {
                task.execute3()
            } finally {
                tasks.remove(requestId)
            }
        }
        return requestId
    }

    fun cancel(reqId: Int) {
        val task = tasks[reqId]
        task?.cancel()
    }
}
