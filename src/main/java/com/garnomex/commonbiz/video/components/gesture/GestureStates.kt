/*
 * Holds on/off switches for the gesture layer per screen mode, keyed by the Int mode in a
 * SparseArray and carried as a child of VideoParams. GestureComponent fetches the object once at
 * attach and then calls getState(getScreenMode()) on each gesture. When the object came from the
 * params, a state set later for a mode takes effect on the next gesture. A mode with no stored
 * state gets a new ScreenModeState with gesture, seek and volume all enabled.
 */
package com.garnomex.commonbiz.video.components.gesture

import android.util.SparseArray
import com.garnomex.lib.videocore.params.VideoParams
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GestureStates : VideoParams.ChildParams {
    private val states = SparseArray<ScreenModeState>()

    /**
     * All three flags default to true; the one-argument constructor changes only the gesture flag.
     */
    class ScreenModeState() {
        private var gestureEnabled: Boolean = true
        private var seekEnabled: Boolean = true
        private var volumeEnabled: Boolean = true

        constructor(gestureEnabled: Boolean) : this() {
            this.gestureEnabled = gestureEnabled
        }

        constructor(gestureEnabled: Boolean, seekEnabled: Boolean, volumeEnabled: Boolean) : this() {
            this.gestureEnabled = gestureEnabled
            this.seekEnabled = seekEnabled
            this.volumeEnabled = volumeEnabled
        }

        fun setGestureEnabled(enabled: Boolean) {
            gestureEnabled = enabled
        }

        fun isGestureEnabled(): Boolean {
            return gestureEnabled
        }

        fun setSeekEnabled(enabled: Boolean) {
            seekEnabled = enabled
        }

        fun isSeekEnabled(): Boolean {
            return seekEnabled
        }

        fun setVolumeEnabled(enabled: Boolean) {
            volumeEnabled = enabled
        }

        fun isVolumeEnabled(): Boolean {
            return volumeEnabled
        }
    }

    fun setState(screenMode: Int, state: ScreenModeState) {
        if(PatchProxy.proxy(arrayOf(screenMode, state), this, patchRedirect, false, 21275).isSupported)return
        // A second state for the same mode replaces the first.
        states.put(screenMode, state)
    }

    fun getState(screenMode: Int): ScreenModeState {
                val proxy = PatchProxy.proxy(arrayOf(screenMode), this, patchRedirect, false, 21274)
                if(proxy.isSupported)return proxy.result as ScreenModeState
        // The default is a new instance on each call and is not stored, so changing its flags has
        // no lasting effect.
        return states.get(screenMode, ScreenModeState())
    }

    companion object {
    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null

    fun fromVideoParams(videoParams: VideoParams): GestureStates {
                val proxy = PatchProxy.proxy(arrayOf(videoParams), this, patchRedirect, false, 21273)
                if(proxy.isSupported)return proxy.result as GestureStates
        // When the params carry no GestureStates, a new empty one is returned but not registered,
        // so a setState on it is not seen by other callers.
        return videoParams.getChildParam(GestureStates::class.java) ?: GestureStates()
    }
    }

}
