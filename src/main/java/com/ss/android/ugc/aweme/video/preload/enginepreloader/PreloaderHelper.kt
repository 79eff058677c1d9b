/*
 * Decides when regular preloading is busy or idle and hands idle time to IdlePreloadHelper. Events
 * for models the idle helper owns go straight to it. Any other progress marks that model as
 * current and sets the state to busy; when that model ends, the state returns to idle, which
 * starts idle tasks. onStart forces busy, and onIdle restarts idle tasks only while idle.
 */
package com.ss.android.ugc.aweme.video.preload.enginepreloader

import android.util.Log
import com.ss.android.ugc.aweme.video.preload.api.IdlePreloadController
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel

internal class PreloaderHelper(
    controller: IdlePreloadController?
) : PreloadListener {

    private val idleHelper = IdlePreloadHelper(controller)
    /**
     * Starts busy, so idle tasks wait until a regular preload finishes.
     */
    private var state: State = State.Busy
    private var currentModel: SimVideoUrlModel? = null

    override fun onStart() {
        Log.i(TAG, "PreloaderHelper.onPlay()")
        currentModel = null
        updateState(State.Busy)
    }

    override fun onProgress(model: SimVideoUrlModel, size: Int) {
        val isDash = !model.dashVideoId.isNullOrEmpty()
        Log.i(TAG, "PreloaderHelper.onPreloadStart: ${model.sourceId}, size = $size, isDash = $isDash")
        // priority to handle idle preload strategy.
        if (idleHelper.isIdlePreload(model)) {
            idleHelper.onProgress(model, size)
        } else {
            currentModel = model
            updateState(State.Busy)
        }
    }

    override fun onEnd(model: SimVideoUrlModel, reason: EndReason) {
        Log.i(TAG, "PreloaderHelper.onPreloadEnd: ${model.sourceId} -> $reason")
        // priority to handle idle preload strategy.
        if (idleHelper.isIdlePreload(model)) {
            idleHelper.onEnd(model, reason)
        } else {
            // Only the last regular model to report progress switches the state to idle; an
            // earlier model that ends after a newer one started is ignored.
            if (model == currentModel) {
                currentModel = null
                updateState(State.Idle)
            }
        }
    }

    fun onIdle() {
        if (state == State.Idle) {
            idleHelper.onPreloadIdle()
        }
    }

    private fun updateState(newState: State) {
        // A repeated state does nothing, so a second busy does not cancel again.
        if (newState == state) return
        // make single.
        synchronized(this) {
            Log.i(TAG, "PreloaderHelper.updateState: $state -> ${newState}")
            state = newState
            if (newState == State.Busy) {
                // clear the idle downloading.
                idleHelper.onBusy()
            } else if (newState == State.Idle) {
                idleHelper.onPreloadIdle()
            }
        }
    }
}
