/*
 * Carries per-video playback options inside VideoParams as a child param; fromVideoParams reads
 * them back and falls back to a default instance when none was attached.
 */
package com.garnomex.commonbiz.video.components.network

import com.garnomex.lib.videocore.params.VideoParams
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Video playback settings that can be passed via VideoParams.ChildParams.
 *
 * Used to configure playback behavior like pausing on mobile networks.
 */
class VideoPlaybackSettings : VideoParams.ChildParams {

    /**
     * Read by NetworkChangeMonitor: a playing video pauses on a mobile connection only when this
     * is true.
     */
    var pauseOnMobileNetwork: Boolean = false

    var videoSize: Long = 0L

    constructor()

    /**
     * Each single-argument constructor sets one field and leaves the other at its default.
     */
    constructor(pauseOnMobileNetwork: Boolean) {
        this.pauseOnMobileNetwork = pauseOnMobileNetwork
    }

    constructor(videoSize: Long) {
        this.videoSize = videoSize
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        fun fromVideoParams(videoParams: VideoParams): VideoPlaybackSettings {
            val patchRes = PatchProxy.proxy(arrayOf<Any>(videoParams), this, quickRedirect, false, 21352)
            if (patchRes.isSupported) return patchRes.result as VideoPlaybackSettings

            val settings = videoParams.getChildParam(VideoPlaybackSettings::class.java)
            // With no child param, the defaults leave pauseOnMobileNetwork false, so playback
            // keeps running on mobile data.
            return settings ?: VideoPlaybackSettings()
        }
    }
}
