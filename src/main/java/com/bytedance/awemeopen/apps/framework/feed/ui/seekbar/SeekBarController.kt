/*
 * Declares a seek bar controller that is attached to a container with a starting progress and
 * reports progress, touch-tracking and enabled changes to listeners. Listeners come in two forms:
 * one receives a nullable SeekBar and the other a non-null one. The default setListener and
 * removeListener wrap the nullable form in a ListenerAdapter, so an implementation only has to
 * store and call the non-null form.
 */
package com.bytedance.awemeopen.apps.framework.feed.ui.seekbar

import android.view.ViewGroup
import android.widget.SeekBar

interface SeekBarController {
    fun attachTo(container: ViewGroup, progress: Int)

    interface SeekBarListener {
        fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean)
        fun onTrackingTouch(seekBar: SeekBar?)
        fun onEnabledChanged(seekBar: SeekBar?, enabled: Boolean)
    }

    /**
     * Each call builds a new adapter; removal still works because the adapter is a data class, so
     * one wrapping the same listener compares equal.
     */
    fun setListener(listener: SeekBarListener) = setListener(ListenerAdapter(listener))
    fun removeListener(listener: SeekBarListener) = removeListener(ListenerAdapter(listener))

    /** The feed seek bar's listener form, its bar never null. */
    interface SeekBarChangeListener {
        fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
        fun onTrackingTouch(seekBar: SeekBar)
        fun onEnabledChanged(seekBar: SeekBar, touchEnabled: Boolean)
    }

    fun setListener(listener: SeekBarChangeListener)
    fun removeListener(listener: SeekBarChangeListener)

    /** Equal for the same listener, so a removal finds the adapter that was added. */
    data class ListenerAdapter(val listener: SeekBarListener) : SeekBarChangeListener {
        // A non-null SeekBar widens to SeekBar? without a check, so the adapter forwards every
        // argument unchanged.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
            listener.onProgressChanged(seekBar, progress, fromUser)
        override fun onTrackingTouch(seekBar: SeekBar) = listener.onTrackingTouch(seekBar)
        override fun onEnabledChanged(seekBar: SeekBar, touchEnabled: Boolean) = listener.onEnabledChanged(seekBar, touchEnabled)
    }
}
