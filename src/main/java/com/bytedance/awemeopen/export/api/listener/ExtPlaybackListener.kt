package com.bytedance.awemeopen.export.api.listener

/**
 * The host's listener on the feed's playback, handed in through AosConfigService: told when
 * scrolling starts and ends and which scene is tracked.
 */
interface ExtPlaybackListener {
    fun onStart()

    fun onEnd()

    fun onTrack(tag: String)

    // The feed pager's forms: scrolling starts, scrolling comes to rest, the scene to track.
    fun onScrollStart() = onStart()

    fun onScrollIdle() = onEnd()

    fun bindScene(scene: String) = onTrack(scene)
}
