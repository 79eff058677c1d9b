/*
 * Pauses the player when the host activity stops and resumes it when the activity starts again,
 * driven by the onPause, onStop and onStart callbacks it observes. onPause records in canResume
 * whether playback was running and the activity was not finishing, and onStart resumes only in
 * that case. If the stop comes while the video is still preparing, pendingBackgroundStart stays
 * set. The video_renderer_start event then runs onStop again to pause the video once rendering
 * begins.
 */
package com.garnomex.lib.videocore.background

import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.PlayerExtensions
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BackgroundComponent : Component() {

    /**
     * 记录本次background是否在视频准备期直接发生，以便video准备完成时回调，作进一步处理。
     */
    private var pendingBackgroundStart = false

    /**
     * Rewritten on each onPause and read by onStart to decide whether to resume.
     */
    private var canResume = true

    override fun getObservedEvents(): Array<String> {
        return arrayOf(("onStop"), ("onStart"), ("onPause"))
    }

    override fun getSupportedEvents(): Array<String> {
        return arrayOf<String>("video_renderer_start")
    }

    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 24447).isSupported) {
            return
        }
        super.onEvent(event)

        if (event.name == ("video_renderer_start")) {
            if (pendingBackgroundStart) {
                Logger.i("BackgroundComponent", "video prepared in background.")
                // Running onStop again pauses a video whose rendering began after the activity
                // went to the background. The flag stays true until onStart clears it.
                onStop()
                return
            }
        }
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24445).isSupported) {
            return
        }
        super.onStart()

        pendingBackgroundStart = false
        if (canResume) {
            PlayerExtensions.resumeState(this)
        }
    }

    override fun onStop() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24444).isSupported) {
            return
        }
        super.onStop()

        val activity = activity
        // A finishing activity is left alone: there is no pause and the pending flag is not set.
        if (activity != null && activity.isFinishing) {
            return
        }
        pendingBackgroundStart = true
        PlayerExtensions.pauseState(this)
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24446).isSupported) {
            return
        }
        val activity = activity
        // For example, a playing player in an activity that is not finishing gives true. A player
        // that is not playing, or an activity that is finishing, gives false, and then onStart
        // does not resume.
        canResume = !(activity != null && activity.isFinishing) && PlayerExtensions.isPlaying(this)
        super.onPause()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
