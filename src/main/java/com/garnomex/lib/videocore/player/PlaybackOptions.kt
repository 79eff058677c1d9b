/*
 * Holds the per-video playback settings: plain flags and a retry count that start false or zero,
 * and a requested definition that starts at SuperHigh.
 */
package com.garnomex.lib.videocore.player

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.ttvideoengine.Resolution

class PlaybackOptions {

    var autoPlay: Boolean = false
    var definition: Resolution = Resolution.SuperHigh
        set(value) {
            // When a patch handles the call, the new definition is not stored and the old one
            // stays.
            if (PatchProxy.proxy(arrayOf<Any>(value), this, patchRedirect, false, 24571).isSupported) {
                return
            }
            field = value
        }
    var hardwareDecode: Boolean = false
    var looping: Boolean = false
    var retryCount: Int = 0
    var cacheEnabled: Boolean = false
    var subtitleEnabled: Boolean = false
    var isMuted: Boolean = false
    /** Hide the picture while the screen is stopped / paused, and show it again on return. */
    var hideTextureOnStop: Boolean = false
    var hideTextureOnPause: Boolean = false

    companion object {
        var patchRedirect: ChangeQuickRedirect? = null
    }


}
