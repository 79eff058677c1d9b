/*
 * Runs controller-supplied preload tasks one at a time while regular preloading is quiet.
 * preloadNext rebuilds the pending map from the controller and starts the first enabled task. Each
 * onEnd reports the result and calls preloadNext again, forming a chain that onBusy breaks by
 * cancelling the pending models. Successful models move to doneMap, so later rebuilds skip them
 * and isIdlePreload still claims their events.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader

import android.util.Log
import com.ss.android.ugc.aweme.video.preload.PreloadType
import com.ss.android.ugc.aweme.video.preload.VideoPreloadManagerProvider
import com.ss.android.ugc.aweme.video.preload.api.IdlePreloadController
import com.ss.android.ugc.aweme.video.preload.api.IdlePreloader
import com.ss.android.ugc.aweme.video.preload.api.IdlePreloader.IdlePreloadTask
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel
import java.util.concurrent.ConcurrentHashMap

internal class IdlePreloadHelper(
    private val listener: IdlePreloadController?
) : PreloadListener {

    /**
     * Pending idle tasks keyed by model; this map is cleared and refilled from the controller on
     * every preloadNext.
     */
    private val loadingMap: ConcurrentHashMap<SimVideoUrlModel, IdlePreloadTask> =
        ConcurrentHashMap()
    /**
     * Models that finished successfully; nothing here removes them.
     */
    private val doneMap: ConcurrentHashMap<SimVideoUrlModel, IdlePreloadTask> = ConcurrentHashMap()

    /**
     * True after preloadNext started a task; onBusy resets it, and the next preloadNext recomputes
     * it.
     */
    private var loading: Boolean = false

    fun isIdlePreload(model: SimVideoUrlModel): Boolean {
        val fromLoading = loadingMap.containsKey(model)
        val fromDone = doneMap.containsKey(model)
        val fromIdle = fromLoading || fromDone
        if (fromIdle) {
            Log.i(TAG, "IdlePreloadHelper.isIdlePreload: isFromIdleLoading = $fromLoading , isFromIdleDone = $fromDone")
        }
        return fromIdle
    }

    fun onPreloadIdle() {
        Log.i(TAG, "IdlePreloadHelper.onPreloadIdle")
        startIdleDownload()
    }

    fun onBusy() {
        stopIdleDownload()
    }

    private fun updateIdleMap() {
        loadingMap.clear()
        val mList = listener?.getTasks() ?: emptyList()
        mList.forEach {
            // hasn't be loaded yet, add to loading list.
            if (!doneMap.containsKey(it.model)) {
                loadingMap[it.model] = it
            }
        }
        Log.i(TAG, "IdlePreloadHelper.updateIdleMap: ${mList.size} -> ${loadingMap.size}")
    }

    private fun startIdleDownload() {
        Log.i(TAG, "IdlePreloadHelper.startIdleDownload: loading = $loading")
        // is loading, return
        if (loading) return
        preloadNext()
    }

    private fun stopIdleDownload() {
        Log.i(TAG, "IdlePreloadHelper.stopIdleDownload")
        // Cancels every pending model, not only the running one; the map itself is left for the
        // next rebuild.
        loadingMap.forEach { VideoPreloadManagerProvider.getManager().cancelPreload(it.key) }
        loading = false
    }

    override fun onProgress(model: SimVideoUrlModel, size: Int) {
        Log.i(TAG, "IdlePreloadHelper.onPreloadStart: ${model.sourceId}, $size")
    }

    override fun onEnd(model: SimVideoUrlModel, reason: EndReason) {
        // if not exists, create one.
        var task = loadingMap.remove(model) ?: IdlePreloadTask(model, -1)
        // if it's unsuccessful
        if (reason != EndReason.Success) {
            // Non-success ends report size -1, e.g. a failed task of size 500 reaches listeners as
            // -1.
            task = task.copy(size = -1)
        }
        Log.i(TAG, "IdlePreloadHelper.onPreloadEnd: ${model.sourceId} -> $reason")
        // notify the task's listener.
        val state = when (reason) {
            EndReason.Success -> IdlePreloader.State.Success
            EndReason.Cancel -> IdlePreloader.State.Cancel
            EndReason.Failed -> IdlePreloader.State.Failed
        }
        task.listener(task, state)
        listener?.notifyListeners(task)

        // if it's success, just mark it as done.
        if (state == IdlePreloader.State.Success) {
            addToDoneMap(task)
        }

        preloadNext()
    }

    private fun addToDoneMap(task: IdlePreloadTask) {
        // Stores a copy whose enable check always passes and whose listener does nothing,
        // replacing the caller's callbacks.
        doneMap[task.model] = task.copy(enable = { true }, listener = { i, s -> })
    }

    private fun preloadNext() {
        Log.i(TAG, "IdlePreloadHelper.preloadNext")
        updateIdleMap()
        // Starts the first task that passes its enable check, in map iteration order; loading ends
        // true only if a task started, e.g. with A disabled and B enabled it starts B, and with
        // none enabled it is false.
        loading = loadingMap.values.firstOrNull {
            val enable = it.enable(it.model)
            Log.i(TAG, "IdlePreloadHelper.preloadNext: ${it.model.sourceId} -> $enable")
            enable
        }?.also {
            Log.i(TAG, "IdlePreloadHelper.preloadNext: ${it.model.sourceId} -> ${it.size}")
            VideoPreloadManagerProvider.getManager().preload(it.model, it.size, PreloadType.GHouseType.instance)
            it.listener(it, IdlePreloader.State.Loading)
        } != null
        Log.i(TAG, "IdlePreloadHelper.preloadNext: $loading")
    }
}
