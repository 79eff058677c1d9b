package com.bytedance.awemeopen.apps.framework.base.view.seekbar

import android.view.MotionEvent

/**
 * Handles the touches a seek-bar host hands on: first whether to take the gesture from the
 * host's children, then the gesture itself.
 */
interface SeekBarTouchDelegate {
    fun interceptTouch(event: MotionEvent): Boolean

    fun handleTouch(event: MotionEvent): Boolean
}

/**
 * A view that lets its seek-bar delegate see its touches first; without a delegate it keeps none.
 */
interface SeekBarTouchHost {
    var seekBarTouchDelegate: SeekBarTouchDelegate?

    fun interceptTouch(event: MotionEvent): Boolean = seekBarTouchDelegate?.interceptTouch(event) ?: false

    fun handleTouch(event: MotionEvent): Boolean = seekBarTouchDelegate?.handleTouch(event) ?: false
}
