/*
 * Keeps a per-screen-mode State, keyed by the integer mode, as a child of VideoParams.
 */
package com.garnomex.commonbiz.video.components.controller

import android.util.SparseArray
import com.garnomex.lib.videocore.params.VideoParams

class ScreenModeStates : VideoParams.ChildParams {

    private val states: SparseArray<State> = SparseArray()

    fun setState(mode: Int, state: State) {
        states.put(mode, state)
    }

    fun getState(screenMode: Int): State {
        // An unknown mode gets a new default State that is not stored, so changes made to it are
        // lost.
        return states.get(screenMode, State())
    }

    open class State(var gestureEnabled: Boolean = true)

    /** A state that also says whether the mode is full screen. */
    class State2(var isFullScreen: Boolean = false) : State()

    companion object {
        fun getInstance(videoParams: VideoParams): ScreenModeStates {
            // When VideoParams has no instance, a new unregistered one is returned, and states set
            // on it are not shared.
            return videoParams.getChildParam(ScreenModeStates::class.java) ?: ScreenModeStates()
        }
    }

}
