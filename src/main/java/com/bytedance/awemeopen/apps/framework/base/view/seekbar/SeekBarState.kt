/*
 * Tracks the seek bar's mode as a small state machine over five states. handleAction maps each
 * action and the current state to the next state. Combinations it does not match keep the state.
 * FREEZE, UNFREEZE and VIDEO_CHANGE apply from any state. The callback runs only when the state
 * changes, and also on every VIDEO_CHANGE, even DEFAULT to DEFAULT.
 */
package com.bytedance.awemeopen.apps.framework.base.view.seekbar

import android.util.Log

class SeekBarState(private val onStateChangeListener: (State, SeekBarState.Action) -> Unit) {
    enum class State {
        NONE,
        FROZEN,
        DEFAULT,
        ACTIVE,
        DRAGGING
    }

    enum class Action {
        PAUSE, RESUME, DRAG, RELEASE, TIMEOUT, FREEZE, UNFREEZE, VIDEO_CHANGE, RENDER_FIRST, SEARCH_SEEK
    }

    var state = State.NONE
        private set

    /**
     * Updated only when the callback fires, so it holds the state before the last reported change.
     */
    var previousState = State.NONE
        private set

    fun handleAction(action: Action) {
        val oldState = state

        state = when (action) {
            // Example: DEFAULT plus PAUSE gives ACTIVE, and a later TIMEOUT returns it to DEFAULT.
            Action.PAUSE -> {
                if (state == State.DEFAULT) {
                    State.ACTIVE
                } else {
                    state
                }
            }
            Action.RESUME -> {
                if (state == State.ACTIVE) {
                    State.DEFAULT
                } else {
                    state
                }
            }
            // DRAG starts only from ACTIVE or DEFAULT; when FROZEN or NONE the drag is ignored.
            Action.DRAG -> {
                if (state == State.ACTIVE || state == State.DEFAULT) {
                    State.DRAGGING
                } else {
                    state
                }
            }
            // A release always lands in ACTIVE, whatever state preceded the drag.
            Action.RELEASE -> {
                if (state == State.DRAGGING) {
                    State.ACTIVE
                } else {
                    state
                }
            }
            Action.TIMEOUT -> {
                if (state == State.ACTIVE){
                    State.DEFAULT
                } else {
                    state
                }
            }
            Action.FREEZE -> {
                State.FROZEN
            }
            // Returns to DEFAULT from any state, including DRAGGING or NONE.
            Action.UNFREEZE -> {
                State.DEFAULT
            }
            Action.VIDEO_CHANGE -> {
                State.DEFAULT
            }
            Action.RENDER_FIRST -> {
                if (state == State.ACTIVE) {
                    State.DEFAULT
                } else {
                    state
                }
            }
            Action.SEARCH_SEEK -> {
                if (state == State.DEFAULT) {
                    State.ACTIVE
                } else {
                    state
                }
            }
        }

        Log.d("jdoe", "action: ${action.name}, old state: ${oldState.name}, new state: ${state.name}")

        if (oldState != state || action == Action.VIDEO_CHANGE) {
            // Set before the callback runs, so the listener can read it.
            previousState = oldState
            onStateChangeListener(state, action)
        }
    }
}
