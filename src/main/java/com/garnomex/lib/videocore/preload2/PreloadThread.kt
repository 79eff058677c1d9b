/*
 * Single worker thread that turns preload requests into cached VideoModel items. Callers push
 * tasks onto a newest-first queue and notify a shared lock; run pops under that lock, waits when
 * idle, and finishes each task before taking the next. A volatile quit flag plus a final notify
 * ends the loop.
 */
package com.garnomex.lib.videocore.preload2

import android.util.Log
import com.garnomex.lib.videocore.preload.PreloadItem
import com.garnomex.lib.videocore.preload.PreloadParam
import com.garnomex.lib.videocore.preload.cache.CompositePreloadCache
import com.bytedance.common.utility.Logger
import com.ss.ttvideoengine.model.VideoModel

class PreloadThread : Thread("AVPreloadThread") {

    @Volatile
    private var quit = false

    private val taskQueue = PreloadQueue<PreloadTask>()

    private val cache = CompositePreloadCache()

    private val lock = Object()

    /**
     * Skips params already cached but does not check the queue, so repeats queued before the first
     * finishes each run.
     */
    fun preload(param: PreloadParam) {
        val item = getCached(param)
        if (item != null) {
            Logger.i(PreloadEngine.TAG, "preload item existed in cache: $item")
            return
        }
        try {
            taskQueue.push(PreloadTask(param))
            synchronized(lock) {
                lock.notify()
            }
        } catch (e: InterruptedException) {
            Logger.e(PreloadEngine.TAG, Log.getStackTraceString(e))
        }
    }

    fun getCached(param: PreloadParam): PreloadItem<VideoModel>? {
        return cache.get2(param)
    }

    fun stopPreload() {
        quit = true
        synchronized(lock) {
            lock.notify()
        }
        taskQueue.clear()
    }

    fun clearCache(time: Long) {
        PreloadTask.clearCache(time)
        cache.clear(time)
    }

    override fun run() {
        var task: PreloadTask?
        while (!quit) {
            try {
                // Popping and waiting under the lock preload notifies on keeps a push after an
                // empty pop from being missed; the woken pass yields null and the loop pops again.
                task = synchronized(lock) {
                    val next = taskQueue.pop()
                    if (next == null && !quit) {
                        (lock as Object).wait()
                    }
                    next
                }
                if (task != null) {
                    runTask(task)
                    continue
                }
            } catch (e: Exception) {
                Logger.e(PreloadEngine.TAG, "task error -> ${Log.getStackTraceString(e)}")
            }
        }
        Logger.i(PreloadEngine.TAG, "quit preload thread.")
    }

    private fun runTask(task: PreloadTask) {
        cache.cache(task.loadVideoModel())
    }

}
