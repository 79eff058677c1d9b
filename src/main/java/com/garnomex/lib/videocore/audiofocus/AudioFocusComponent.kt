/*
 * Ties the player's audio focus to its playback events: a resume event requests focus, pause gives
 * focus up but keeps the listener, and release, error or completion give focus up and drop the
 * listener. One listener is created lazily and cached in focusListener, and it turns system focus
 * changes back into player actions. It pauses on any loss and resumes on a gain only while the
 * activity has window focus. focusHeld keeps requests and abandons from repeating. attachHost has
 * to run before any event or detach, because it sets the lateinit audioManager that those calls
 * use.
 */
package com.garnomex.lib.videocore.audiofocus

import android.media.AudioManager
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.PlayerExtensions
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AudioFocusComponent : Component() {

    /**
     * Kept between calls because abandonAudioFocus has to be given the same listener object that
     * was passed to requestAudioFocus; only a releasing update clears it.
     */
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null

    /**
     * True from a request until the next abandon. requestAudioFocus skips its work when this is
     * set, and updateAudioFocus abandons focus only when it is set.
     */
    private var focusHeld = false

    private lateinit var audioManager: AudioManager

    /**
     * Only these five events reach onEvent: video_resume leads to requestAudioFocus and the other
     * four lead to updateAudioFocus.
     */
    public override fun getSupportedEvents(): Array<String> {
        return arrayOf(
        ("video_pause"),
        ("video_complete"),
        ("video_release"),
        ("video_error"),
        ("video_resume"))
    }

    override fun attachHost(host: ComponentHost) {
        // As in most methods here, when PatchProxy.proxy reports isSupported the rest of the body
        // is skipped.
        if (PatchProxy.proxy(arrayOf<Any>(host), this, changeQuickRedirect, false, 24456).isSupported) return
        super.attachHost(host)

        val context = context3
        // Set before the posted check below, because requestAudioFocus uses it.
        this.audioManager = context.getSystemService("audio") as AudioManager
        // Deferred through PlayerExtensions.post. If the player is already playing at that point,
        // focus is requested without waiting for a video_resume event.
        PlayerExtensions.post(this) { resumeIfReady(this) }
    }

    override fun detachHost(host: ComponentHost) {
        if (PatchProxy.proxy(arrayOf<Any>(host), this, changeQuickRedirect, false, 24454).isSupported) return

        super.detachHost(host)
        // Passing true abandons any held focus and also drops the listener, so a later attach
        // starts with a new listener.
        updateAudioFocus(true)
    }

    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 24459).isSupported) {
            return
        }
        super.onEvent(event)
        when (event.name) {
            ("video_resume") -> {
                this.requestAudioFocus()
                return
            }
            ("video_release"),
            ("video_error"),
            ("video_pause"),
            ("video_complete") -> {
                // Pause passes false, so focus is abandoned but the listener is kept for the next
                // resume. Release, error and complete pass true and also clear it.
                updateAudioFocus(event.name != "video_pause")
                return
            }
        }
    }

    /**
     * With release false and focus held, only the abandon happens and focusHeld becomes false.
     * With release true the listener is also set to null. Nothing happens while focusListener is
     * null, which is the case before the first request.
     */
    private fun updateAudioFocus(release: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(release), this, changeQuickRedirect, false, 24455).isSupported) return

        try {
            if (focusListener != null) {
                if (focusHeld) {
                    this.audioManager.abandonAudioFocus(focusListener)
                    focusHeld = false
                    Logger.i(TAG, "abandon audio focus")
                }
                if (release) {
                    Logger.i(TAG, "release audio listener")
                    focusListener = null
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun requestAudioFocus() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24458).isSupported) {
            return
        }
        if (!focusHeld) {
            // After a pause the cached listener is reused; otherwise createFocusListener builds a
            // new one.
            val aol = focusListener ?: createFocusListener()
            // The result is not checked, so focusHeld
            // becomes true even if the request is denied.
            audioManager.requestAudioFocus(aol, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            focusHeld = true
            Logger.i(TAG, "request audio focus")
        }
    }

    /**
     * Stores the new listener in focusListener as a side effect, so later abandons and releases
     * can find it.
     */
    private fun createFocusListener(): AudioManager.OnAudioFocusChangeListener {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24462)
        if (result.isSupported) {
           return result.result as AudioManager.OnAudioFocusChangeListener
        }
        Logger.i(TAG, "create audio listener")
        val aol = AudioManager.OnAudioFocusChangeListener { i ->
            handleFocusChange(this@AudioFocusComponent, i)
        }
        focusListener = aol
        return aol
    }

    companion object {
        private const val TAG = "AudioFocusComponent"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Runs from the post in attachHost. It requests focus only if the player reports that it
         * is playing; otherwise focus waits for video_resume.
         */
        private fun resumeIfReady(component: AudioFocusComponent) {
            if (PatchProxy.proxy(arrayOf<Any>(component), null, changeQuickRedirect, true, 24460).isSupported)
                return

            if (PlayerExtensions.isPlaying(component)) {
                component.requestAudioFocus()
                return
            }
        }

        private fun handleFocusChange(component: AudioFocusComponent, focusChange: Int) {
            if (PatchProxy.proxy(arrayOf<Any>(component, focusChange), null, changeQuickRedirect, true, 24457).isSupported) {
                return
            }
            // focusChange carries AudioManager constants: -3, -2 and -1 are the duckable,
            // transient and permanent loss codes, and 1 is AUDIOFOCUS_GAIN. Any other value is
            // ignored, and focusHeld is not changed here.
            when (focusChange) {
                -3, -2, -1 -> {
                    // Pauses only a player that is playing, so a loss while already paused changes
                    // nothing.
                    if (PlayerExtensions.isPlaying(component)) {
                        PlayerExtensions.pauseState(component)
                    }
                    return
                }
                1 -> {
                    val activity =component. activity
                    // A gain resumes playback only when the activity exists and has window focus.
                    if (activity != null && activity.hasWindowFocus())
                         PlayerExtensions.resumeState(component)
                    return
                }
                else -> return
            }
        }
    }
}
