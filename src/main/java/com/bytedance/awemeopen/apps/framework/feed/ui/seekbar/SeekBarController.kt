package com.bytedance.awemeopen.apps.framework.feed.ui.seekbar

import android.view.ViewGroup
import android.widget.SeekBar

interface SeekBarController {
    fun attachTo(container: ViewGroup, progress: Int)

    /**
     * The seekBar argument of every callback is nullable, so listeners must check it before use.
     */
    interface SeekBarListener {
        fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean)
        fun onTrackingTouch(seekBar: SeekBar?)
        fun onEnabledChanged(seekBar: SeekBar?, enabled: Boolean)
    }

    fun setListener(listener: SeekBarListener)
    fun removeListener(listener: SeekBarListener)
}
