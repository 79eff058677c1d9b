/*
 * Connects player events to the controller host passed in as switcher. Show and hide events go to
 * the current controller. The three orientation events pick a screen mode, which is handed to
 * switcher.select and saved in playerState under current_screen_mode. A controller that comes back
 * through the SelectCallback onEvent gets this component's listener, which forwards the
 * controller's events to the player. When the listener is asked for its key-value store, it first
 * sends update_video_state and then returns playerState. The component's layer holder is the
 * switcher's host.
 */
package com.garnomex.lib.videocore.screenmode

import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.state.KeyValueStore
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.PlayerExtensions
import com.garnomex.lib.videocore.ui.controller.Controller
import com.garnomex.lib.videocore.ui.controller.ControllerHost
import com.garnomex.lib.videocore.ui.controller.ControllerProvider
import com.garnomex.lib.videocore.layer.Layer
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class ScreenModeComponent(val switcher: ControllerHost) : Component(), ControllerProvider.SelectCallback {

    override fun getSupportedEvents(): Array<String> {
        return arrayOf<String>(
            ("hide_controller"),
            ("show_controller"),
            ("orientation_changed_to_portrait"),
            ("orientation_changed_to_portrait_fullscreen"),
            ("orientation_changed_to_landscape")
        )
    }

    override fun getLayerHolder(): Layer? {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24451)
        if (result.isSupported)
            return result.result as Layer
        // Without a patch, the layer comes from switcher.getHost(), so this component uses the
        // switcher's layer.
        return switcher.getHost()
    }

    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 24452).isSupported) {
            return
        }
        super.onEvent(event)
        // Show and hide go to switcher.getCurrent() and do nothing when it is null. The
        // orientation events map portrait fullscreen to 2, portrait to 0 and landscape to 1.
        when (event.name) {
            ("show_controller") -> switcher.getCurrent()?.show()
            ("hide_controller") -> switcher.getCurrent()?.hide()
            ("orientation_changed_to_portrait_fullscreen") -> {
                this.setScreenMode(2)
                return
            }
            ("orientation_changed_to_portrait") -> {
                this.setScreenMode(0)
                return
            }
            ("orientation_changed_to_landscape") -> {
                this.setScreenMode(1)
                return
            }
        }
    }

    /**
     * Implements ControllerProvider.SelectCallback, which setScreenMode passes to switcher.select
     * as this. The controller it receives gets the shared listener.
     */
    override fun onEvent(controller: Controller) {
        if (PatchProxy.proxy(
                arrayOf<Any>(controller),
                this,
                changeQuickRedirect,
                false,
                24450
            ).isSupported
        ) {
            return
        }
        controller.setCallback(this.listener)
    }

    /**
     * A single instance, created with the component, is handed to each controller that arrives in
     * onEvent(controller).
     */
    private val listener: Controller.ControllerListener = object : Controller.ControllerListener {
        override fun onEvent(event: VideoEvent) {
            if (PatchProxy.proxy(arrayOf<Any>(event), this, changeQuickRedirect, false, 24449).isSupported) {
                return
            }
            // Controller events are dispatched to the player in the name of this component.
            PlayerExtensions.dispatchEvent(this@ScreenModeComponent, event)
        }

        override val selectionCallback: KeyValueStore get() {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 24448)
            if (result.isSupported) {
                return result.result as KeyValueStore
            }
            // Each read of this property sends update_video_state and then returns the player's
            // playerState.
            PlayerExtensions.sendEvent(this@ScreenModeComponent, "update_video_state")
            return playerState
        }
    }

    /**
     * Being open, this can be overridden by subclasses. The mode goes to switcher.select first and
     * is then stored as current_screen_mode; for example, a landscape event stores 1.
     */
    open fun setScreenMode(mode: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(mode), this, changeQuickRedirect, false, 24453).isSupported) {
            return
        }
        switcher.select(mode, this)
        playerState.put("current_screen_mode", mode)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
