package com.bytedance.awemeopen.export.api.listener

/**
 * The host's listener on the feed's playback, handed in through AosConfigService: told when
 * scrolling starts and ends and which scene is tracked.
 */
interface ExtPlaybackListener {
    fun onStart()

    fun onEnd()

    fun onTrack(tag: String)
}
