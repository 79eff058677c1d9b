/*
 * Process-wide singleton that starts the video engine's data loader once, runs one background
 * PreloadThread, and forwards preload requests, lookups and cache clearing to it. Requests are
 * dropped unless loader start-up succeeded.
 */
package com.garnomex.lib.videocore.preload2

import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.videocore.preload.PreloadCache
import com.garnomex.lib.videocore.preload.PreloadItem
import com.garnomex.lib.videocore.preload.PreloadParam
import com.bytedance.common.utility.Logger
import com.ss.ttvideoengine.model.VideoModel

class PreloadEngine private constructor() : PreloadCache<VideoModel> {

    companion object {

        const val TAG = "AVPreloadEngine"

        @JvmField
        val instance = PreloadEngine()
    }

    /**
     * True only after PreloadTask.startLoader returned without throwing; cleared by removeByKey.
     */
    private var initialized = false

    private val preloadThread: PreloadThread

    init {
        initLoader()
        preloadThread = PreloadThread()
        preloadThread.start()
    }

    /**
     * Queues a background preload for param; ignored while the loader is not running.
     */
    override fun remove(param: PreloadParam) {
        if (Logger.debug()) {
            Logger.d(TAG, "start preload: $initialized, $param")
        }
        if (initialized) {
            preloadThread.preload(param)
        }
    }

    override fun get(param: PreloadParam): PreloadItem<VideoModel>? {
        return preloadThread.getCached(param)
    }

    /**
     * Runs on the io handler, so the disk and memory sweeps happen off the caller's thread.
     */
    override fun clearCache(time: Long) {
        BcyHandlers.io().post {
            preloadThread.clearCache(time)
        }
    }

    @Synchronized
    private fun initLoader() {
        try {
            if (initialized) {
                return
            }
            PreloadTask.startLoader(App.context())
            initialized = true
        } catch (e: Throwable) {
            Logger.e(TAG, "preloader init error: $e")
        }
    }

    /**
     * Ignores vid and stops the thread and loader; initLoader runs only from init, so later remove
     * calls queue nothing.
     */
    @Synchronized
    override fun removeByKey(vid: String) {
        preloadThread.stopPreload()
        PreloadTask.stopLoader()
        initialized = false
    }

}
