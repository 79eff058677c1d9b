/*
 * Declares player control: looping, play and pause state queries, play, pause and release.
 */
package com.bytedance.awemeopen.export.api.player

interface IPlayerController {

  fun setLooping(looping: Boolean)

  fun isPlaying(): Boolean

  fun isPaused(): Boolean

  fun play()

  fun pause()

  fun release()
}
