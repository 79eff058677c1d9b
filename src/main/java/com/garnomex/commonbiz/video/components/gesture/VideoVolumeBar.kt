package com.garnomex.commonbiz.video.components.gesture

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/**
 * The volume bar the gesture component shows while a vertical swipe changes the music stream's
 * volume (written from its caller).
 */
class VideoVolumeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    val maxVolume: Int
        get() = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    /** The stream's volume; with refresh, the bar shows it too. */
    fun getVolume(refresh: Boolean = true): Int {
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (refresh) {
            max = maxVolume
            progress = volume
        }
        return volume
    }

    /** Sets the stream's volume, kept within 0 and the stream's maximum, and shows it. */
    fun setVolume(volume: Int) {
        val value = volume.coerceIn(0, maxVolume)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0)
        max = maxVolume
        progress = value
    }

    fun showVolumeBar() {
        visibility = View.VISIBLE
    }

    fun hideVolumeBar() {
        visibility = View.GONE
    }
}
