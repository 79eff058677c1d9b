/*
 * Lists the events a card receives over its life: show and hide, view creation, start, progress,
 * pause and end of playback for a video id, and destruction.
 */
package com.bytedance.awemeopen.export.api.playback2

import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

interface CardPlaybackCallback {
    fun onShow()
    fun onPlayEnd(videoId: String)
    fun onPlayProgress(videoId: String, progress: Int?)
    fun onPlayStart(videoId: String)
    /**
     * The returned view may be null.
     */
    fun createCardView(parent: ViewGroup, lifecycleOwner: LifecycleOwner): View?
    fun onHide()
    fun onPlayPause(videoId: String)
    fun onDestroy()
}
