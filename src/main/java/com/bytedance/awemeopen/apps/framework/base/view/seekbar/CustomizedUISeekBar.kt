package com.bytedance.awemeopen.apps.framework.base.view.seekbar

import android.content.Context
import android.util.AttributeSet

/**
 * The feed's video seek bar: progress as a percentage (0..100, drawn on a 0..10000 scale), and a
 * SeekBarState that hides the bar while frozen and brightens it while the user drags.
 */
class CustomizedUISeekBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    DrawerSeekBar(context, attrs) {

    private val state = SeekBarState { newState, _ ->
        isEnabled = newState != SeekBarState.State.FROZEN
        alpha = when (newState) {
            SeekBarState.State.DRAGGING, SeekBarState.State.ACTIVE -> 1f
            SeekBarState.State.FROZEN -> 0f
            else -> 0.6f
        }
    }

    init {
        max = 10000
    }

    /** The bar's position as a percentage of the video. */
    @get:JvmName("getPercent")
    @set:JvmName("setPercent")
    var progress: Float = 0f
        set(value) {
            field = value
            setProgress((value * 100).toInt())
        }

    /** The percentage the player is to be sought to. */
    val playerProgress: Float?
        get() = progress

    fun handleAction(action: SeekBarState.Action) = state.handleAction(action)
}
