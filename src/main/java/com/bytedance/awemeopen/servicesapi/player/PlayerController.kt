/*
 * Contract for one video player: callers give it PlayerInfo through setVideoInfo or
 * setSurfaceWithInfo, bind output with setSurface or attachToLayout, then drive playback and query
 * position, duration, URL and state.
 */
package com.bytedance.awemeopen.servicesapi.player

import android.graphics.Bitmap
import android.view.Surface
import android.widget.FrameLayout

interface PlayerController {

    fun getPlayUrl(): String

    fun seekTo(position: Long)

    fun captureFrame(position: Long): Bitmap?

    fun pause()

    fun play()

    fun setPlayerListener(listener: PlayerListener?)

    fun setSurface(surface: Surface?)

    fun setSurfaceWithInfo(surface: Surface, info: PlayerInfo)

    fun getCurrentPosition(): Long

    fun getDuration(): Long

    fun getCurrentUrl(): String?

    fun getPlayerState(): Int

    fun setVideoInfo(video: PlayerInfo)

    fun attachToLayout(surfaceLayout: FrameLayout?)

    fun stop()

    fun release()

    fun reset()

    fun destroy()

    /**
     * The string argument defaults to empty, so callers may leave it out.
     */
    fun preload(videos: List<PlayerInfo>, cancel: Boolean, preload: String = "")
}
