/*
 * Extends the base gesture layer with seek, volume, brightness and play/pause handling, each gated
 * by the GestureStates entry for the current screen mode. Horizontal drags become
 * "gesture_horizontal_scroll" and "gesture_horizontal_scroll_stop" events that carry a target
 * position. onEvent handles those two events by updating the seek overlay and finally calling
 * seekTo. Vertical drags adjust a volume bar or a light bar, and the light value is written to the
 * activity window's brightness. The three overlay views are found in the layer or inflated from
 * their ViewStubs on first use, then cached in fields.
 */
package com.garnomex.commonbiz.video.components.gesture

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import com.garnomex.commonbiz.video.R
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.dispatchEvent
import com.garnomex.lib.videocore.ext.getCurrentPosition
import com.garnomex.lib.videocore.ext.getDuration
import com.garnomex.lib.videocore.ext.getScreenMode
import com.garnomex.lib.videocore.ext.PlayerExtensions
import com.garnomex.lib.videocore.ext.seekTo
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.math.max
import kotlin.math.min

class GestureComponent: BaseGestureComponent() {

    private var volumeBar: VideoVolumeBar? = null
    private var lightBar: VideoLightBar? = null
    private var seekLayer: VideoSeekLayer? = null

    /**
     * Playback position at the start of the current horizontal scroll. The first progress callback
     * replaces it with the playback position.
     */
    private var horizontalScrollStart = 0
    /**
     * True while a horizontal scroll is in progress.
     */
    private var horizontalScrolling = false
    /**
     * -1 means the volume has not yet been latched for the current swipe.
     */
    private var volumeScrollStart = -1
    /**
     * Video duration cached for the seek overlay. A value of 0 means it has not been read yet, and
     * commitSeek resets it so the next seek reads it again.
     */
    private var seekDuration = 0

    /**
     * Set in attachHost after the base class has built the detector; the gesture callbacks all
     * read it.
     */
    private lateinit var params: GestureStates

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        private const val TAG = "GestureComponent"
    }

    override fun attachHost(host: ComponentHost) {
        if(PatchProxy.proxy(arrayOf(host), this, patchRedirect, false, 21265).isSupported)return
        super.attachHost(host)
        // Falls back to a fresh GestureStates when the host's params hold none, and then every
        // screen mode reports all gestures enabled.
        params = GestureStates.fromVideoParams(stateHolder)
    }

    override fun getSupportedEvents(): Array<String> {
        return arrayOf(
            "gesture_horizontal_scroll",
            "gesture_horizontal_scroll_stop"
        )
    }

    override fun onSeekProgress(duration: Int) {
        if(PatchProxy.proxy(arrayOf(duration), this, patchRedirect, false, 21266).isSupported)return
        if (!params.getState(getScreenMode()).isSeekEnabled()) {
            return
        }
        // position is read before the first-call branch can overwrite horizontalScrollStart, so
        // later calls offset from the position latched on the first call. With a start of 30000,
        // an offset of 5000 and a duration of 32000, the dispatched target is min(max(0, 35000),
        // 32000) = 32000. An offset of -40000 gives 0.
        val position = horizontalScrollStart
        // The first progress callback of a drag only latches the current playback position and
        // dispatches the start event; no scroll position is sent for it.
        if (!horizontalScrolling) {
            horizontalScrolling = true
            horizontalScrollStart = getCurrentPosition()
            dispatchEvent("gesture_horizontal_scroll_start")
        } else {
            val maxLimit = getDuration()
            dispatchEvent(
                "gesture_horizontal_scroll",
                min(max(0, position + duration), maxLimit)
            )
        }
    }

    override fun onSeekEnd(duration: Int) {
        if(PatchProxy.proxy(arrayOf(duration), this, patchRedirect, false, 21270).isSupported)return
        if (params.getState(getScreenMode()).isSeekEnabled()) {
            // The stop target is start plus offset, without the clamp that onSeekProgress applies.
            dispatchEvent(
                "gesture_horizontal_scroll_stop",
                horizontalScrollStart + duration
            )
        }
        // The drag state is reset even when seeking is disabled, so the next drag latches a new
        // start.
        horizontalScrollStart = 0
        horizontalScrolling = false
    }

    override fun onVolumeChanged(dy: Float) {
        if(PatchProxy.proxy(arrayOf(dy), this, patchRedirect, false, 21264).isSupported)return
        if (!params.getState(
                getScreenMode()
            ).isVolumeEnabled()
        ) {
            return
        }
        val volumeBar = getVolumeBar() ?: return
        // The volume at the start of a swipe is latched once and held until onSwipeEndRight sets
        // it back to -1, so dy is an offset from that start rather than a running sum. With a
        // start of 5, maxVolume 15 and dy 0.2, the new volume is 5 + 3.0 = 8.
        if (volumeScrollStart == -1) {
            volumeScrollStart = volumeBar.getVolume()
        }
        val position = volumeScrollStart + volumeBar.maxVolume * dy

        // toInt truncates toward zero, so 7.9 becomes 7 and -0.5 becomes 0.
        val newVolume = position.toInt()
        if (Logger.debug()) {
            Logger.d(
                TAG,
                "volume scroll: current: ${volumeBar.getVolume(false)}, new: $newVolume, dy: $dy"
            )
        }
        // Showing the volume bar hides the light bar and seek layer, so only one overlay is
        // visible.
        volumeBar.showVolumeBar()
        volumeBar.setVolume(newVolume)
        lightBar?.hideLightBar()
        seekLayer?.hideSeekLayer()
    }

    override fun onSwipeEndRight() {
        if(PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 21259).isSupported)return
        volumeBar?.hideVolumeBar()
        lightBar?.hideLightBar()
        seekLayer?.hideSeekLayer()
        // Clearing the latch makes the next volume swipe read the current volume again.
        volumeScrollStart = -1
    }

    override fun onBrightnessChanged(dy: Float) {
        if(PatchProxy.proxy(arrayOf(dy), this, patchRedirect, false, 21260).isSupported)return
        super.onBrightnessChanged(dy)
        // Brightness is gated by the current mode's isVolumeEnabled flag.
        if (!params.getState(
                getScreenMode()
            ).isVolumeEnabled()
        ) {
            return
        }
        // A zero delta returns before any overlay is hidden or the light bar is created.
        if (dy == 0f) {
            return
        }
        volumeBar?.hideVolumeBar()
        seekLayer?.hideSeekLayer()
        val lightBar = getLightBar() ?: return
        if (Logger.debug()) {
            Logger.d(TAG, "brightness scroll: current: ${lightBar.getLight()}, dy: $dy")
        }
        lightBar.showLightBar()
        lightBar.adjustLight(dy)
        // The light bar's value after adjustLight is applied to the activity's window only, not to
        // the system-wide setting.
        setScreenBrightness(activity, lightBar.getLight())
    }

    override fun onSwipeEndLeft() {
        if(PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 21272).isSupported)return
        super.onSwipeEndLeft()
        volumeBar?.hideVolumeBar()
        lightBar?.hideLightBar()
        seekLayer?.hideSeekLayer()
    }

    override fun onDoubleTapped(event: MotionEvent): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(event), this, patchRedirect, false, 21267)
        if(proxy.isSupported)return proxy.result as Boolean
        // Toggles between pause and resume based on the current playing state; the double tap is
        // always consumed.
        if (PlayerExtensions.isPlaying(this)) {
            PlayerExtensions.pauseState(this)
        } else {
            PlayerExtensions.resumeState(this)
        }
        return true
    }

    override fun onEvent(event: VideoEvent) {
        if(PatchProxy.proxy(arrayOf(event), this, patchRedirect, false, 21271).isSupported)return
        super.onEvent(event)
        if (event.isNamed("gesture_horizontal_scroll")) {
            // A scroll event without an Int first argument is ignored.
            val position = (event.args.takeIf { it.size > 0 }?.get(0) as? Int) ?: return
            updateSeekProgress(position)
        } else if (event.isNamed("gesture_horizontal_scroll_stop")) {
            // A missing or non-Int target becomes -1, which commitSeek treats as hiding the
            // overlays without seeking.
            val position = (event.args.takeIf { it.size > 0 }?.get(0) as? Int) ?: -1
            commitSeek(position)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(v, event), this, patchRedirect, false, 21262)
        if(proxy.isSupported)return proxy.result as Boolean
        // When gestures are disabled for the current mode, the touch is not consumed and the
        // detector never sees it.
        return if (params.getState(getScreenMode()).isGestureEnabled()) {
            super.onTouch(v, event)
        } else {
            false
        }
    }

    private fun updateSeekProgress(position: Int) {
        if(PatchProxy.proxy(arrayOf(position), this, patchRedirect, false, 21257).isSupported)return
        volumeBar?.hideVolumeBar()
        lightBar?.hideLightBar()
        val seekLayer = getSeekLayer() ?: return
        // The duration is read on the first update of a seek and kept until commitSeek clears it.
        if (seekDuration <= 0) {
            seekDuration = getDuration()
        }
        // The last argument is true when the target is at or past the drag's start position.
        seekLayer.updateProgress(position, seekDuration, position >= horizontalScrollStart)
    }

    private fun commitSeek(position: Int) {
        if(PatchProxy.proxy(arrayOf(position), this, patchRedirect, false, 21261).isSupported)return
        volumeBar?.hideVolumeBar()
        lightBar?.hideLightBar()
        seekLayer?.hideSeekLayer()
        // -1 marks a stop event that carried no usable target.
        if (position != -1) {
            seekTo(position)
        }
        seekDuration = 0
    }

    private fun getVolumeBar(): VideoVolumeBar? {
        val proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 21269)
        if(proxy.isSupported)return proxy.result as VideoVolumeBar
                // The cached bar is returned first. Otherwise the view already in the layer is
                // used, or the ViewStub is inflated, and the result is stored so the lookup runs
                // once.
                volumeBar?.let { return it }
        val volumeBar = findViewInLayer<VideoVolumeBar>(R.id.volume_area)
            ?: findViewInLayer<ViewStub>(R.id.volume_area_stub)?.inflate() as VideoVolumeBar
        this.volumeBar = volumeBar
        return volumeBar
    }

    private fun getLightBar(): VideoLightBar? {
        val proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 21263)
        if(proxy.isSupported)return proxy.result as VideoLightBar
        lightBar?.let { return it }
        val lightBar = findViewInLayer<VideoLightBar>(R.id.light_area)
            ?: (findViewInLayer<ViewStub>(R.id.light_area_stub)?.inflate() as VideoLightBar).also {
                it.setLight(getScreenBrightness(activity))
            }
        this.lightBar = lightBar
        return lightBar
    }

    private fun getSeekLayer(): VideoSeekLayer? {
        val proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 21256)
        if(proxy.isSupported)return proxy.result as VideoSeekLayer
        seekLayer?.let { return it }
        val seekLayer = findViewInLayer<VideoSeekLayer>(R.id.mark)
            ?: findViewInLayer<ViewStub>(R.id.seek_area_stub)?.inflate() as VideoSeekLayer
        this.seekLayer = seekLayer
        return seekLayer
    }

    private fun setScreenBrightness(activity: Activity?, brightness: Float) {
        if(PatchProxy.proxy(arrayOf(activity, brightness), this, patchRedirect, false, 21258).isSupported)return
        val window = activity?.window
        val attribute = window?.attributes ?: return
        attribute.screenBrightness = brightness
        // The attributes are assigned back to the window, which is what makes the window apply the
        // new brightness.
        activity?.window?.attributes = attribute
    }

    private fun getScreenBrightness(activity: Activity?): Float {
        val proxy = PatchProxy.proxy(arrayOf(activity), this, patchRedirect, false, 21268)
        if(proxy.isSupported)return proxy.result as Float
                // A missing activity or window yields 1f. A window with no brightness override
                // reports a negative value, which is returned unchanged.
                return activity?.window?.attributes?.screenBrightness ?: 1f
    }

}
