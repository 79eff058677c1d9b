/*
 * Drives the video player's controller overlay. It subscribes to gesture, buffering and
 * controller-button events, and it toggles those events or forwards them to the switcher's current
 * controller. It turns button clicks into orientation requests or into play and pause changes.
 * Each time the controller is shown or hidden, it reapplies system bar visibility and colors for
 * the current screen mode, and it restores the system UI flags captured at attach when gestures
 * are disabled for that mode. Screen-mode changes are reported as an analytics event whose source
 * is "manual" after a fullscreen or halfscreen click and "auto" otherwise.
 */
package com.garnomex.commonbiz.video.components.controller

import android.graphics.Color
import android.os.Build
import androidx.annotation.CallSuper
import com.garnomex.commonbiz.util.ContainerBridgeModule
import com.garnomex.commonbiz.video.util.getAspectType
import com.garnomex.commonbiz.video.util.reportEvent
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.getScreenMode
import com.garnomex.lib.videocore.ext.isPlaying
import com.garnomex.lib.videocore.ext.PlayerExtensions
import com.garnomex.lib.videocore.ext.sendEvent
import com.garnomex.lib.videocore.ui.controller.ControllerHost
import com.bytedance.common.utility.Logger
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.OSUtils

class VideoControllerComponent(switcher: ControllerHost) : ControllerInsetsPlugin(switcher) {
    companion object {
        /**
         * These are events meant for the current controller view; any of them not caught by an
         * earlier branch of onEvent is forwarded to it.
         */
        private val gestureEvents = arrayOf(
                "gesture_horizontal_scroll",
                "gesture_single_tap",
                "gesture_horizontal_scroll_stop",
                "buffering_start",
                "buffering_end",
                "video_renderer_start",
                "video_params_update",
                "dismiss_danmaku_input",
                "item_like_success",
                "seek"
                )

        private const val TAG = "VideoControllerComponent"
    }

    /**
     * Set to "manual" by the fullscreen and halfscreen clicks, then read and reset to "auto" by
     * setScreenMode, so only the first mode change after a click is reported as manual.
     */
    private var fullscreenSource = "auto"

    /**
     * Merges the parent's events with the gesture list and the controller button events. If the
     * spread throws, the failure is reported and the list is rebuilt element by element; if that
     * also throws, the activity is finished and an empty array is returned.
     */
    override fun getSupportedEvents(): Array<String> {
        try {
            return arrayOf(
                    *super.getSupportedEvents(),
                    *gestureEvents,
                    "controller_back_click",
                    "controller_fullscreen_click",
                    "controller_halfscreen_click",
                    "controller_play_click"
            )
        } catch(t: Throwable) {
            BcyExceptionMonitor.ensureNotReachHere(t, "finish activity because of some exception")
            Logger.e(TAG, "WTF!! kotlin spread error!!")
            try {
                Logger.e(TAG, "try spread:")
                val result = super.getSupportedEvents()
                Logger.e(TAG, "result: ${result.javaClass}")

                val list = arrayListOf<String>()

                result.forEach { list.add(it) }
                gestureEvents.forEach { list.add(it) }
                list.add("controller_back_click")
                list.add("controller_fullscreen_click")
                list.add("controller_halfscreen_click")
                list.add("controller_hidden")
                list.add("controller_play_click")

                return list.toTypedArray()
            }catch (ex: Throwable) {
                Logger.e(TAG, "ex: ${ex.message}")
                Logger.e(TAG, "finish activity because of some exception, ${ex.message}")
                activity?.finish()
            }
            return arrayOf()
        }
    }

    override fun getObservedEvents(): Array<String> = arrayOf("onBack")

    @CallSuper
    override fun attachHost(host: ComponentHost) {
        super.attachHost(host)
        // Every attach starts in mode 0, which also goes through the analytics report in
        // setScreenMode when a current controller exists.
        setScreenMode(0)
        val activity = activity ?: return
        // Captures the window's system UI flags once at attach so onControllerShown and the
        // portrait handler can restore them; -1 stays when no window or decor view is available.
        savedSystemUiVisibility = activity.window?.decorView?.systemUiVisibility ?: -1
    }

    @CallSuper
    override fun detachHost(host: ComponentHost) {
        super.detachHost(host)
        switcher.select(-1, null)
    }

    @CallSuper
    override fun onBackPressed(): Boolean {
        // In mode 0 the visible controller is hidden before the parent decides whether the back
        // press is consumed.
        if (getScreenMode() == 0) {
            switcher.getCurrent()?.hide()
        }
        return super.onBackPressed()
    }

    @CallSuper
    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        // A when runs only the first matching branch, so gesture_single_tap toggles the controller
        // here and is never forwarded by the gestureEvents branch below.
        when (event.name) {
            "gesture_single_tap" -> {
                switcher.getCurrent()?.apply {
                    if (isShown()) {
                        hide()
                    } else {
                        show()
                    }

                } ?: return
            }

            "controller_back_click" -> {
                activity?.onBackPressed()
            }

            "controller_halfscreen_click" -> {
                fullscreenSource = "manual"
                sendEvent("orientation_to_portrait")
            }
            "controller_fullscreen_click" -> {
                fullscreenSource = "manual"

                // Aspect type 2 asks for portrait fullscreen instead of landscape.
                if (getAspectType() == 2)
                    sendEvent("orientation_to_portrait_fullscreen")
                else
                    sendEvent("orientation_to_landscape")
            }

            "controller_play_click" -> {
                if (!isPlaying()) {
                    PlayerExtensions.resumeState(this)
                } else {
                    // The pause reason event is sent before the player is paused.
                    sendEvent("video_over_type","click_pause")
                    PlayerExtensions.pauseState(this)
                }
            }

            "controller_hidden" -> {
                onControllerHidden()
            }

            "controller_shown" -> {
                onControllerShown()
            }

            "orientation_changed_to_portrait" -> {
                // Up to KitKat the saved flags are written back on return to portrait, since the
                // ImmersionBar path in the show and hide handlers only runs above KitKat.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && savedSystemUiVisibility != -1) {
                    activity?.window?.decorView
                            ?.systemUiVisibility = savedSystemUiVisibility
                }
                activity?.let { ContainerBridgeModule.onPortrait(it) }
            }

            in gestureEvents -> {
                switcher.getCurrent()?.onEvent(event)
            }
        }
    }

    /**
     * When the mode's state has gestures disabled, only the saved system UI flags are restored.
     * Mode 1 gets a black navigation bar on Lollipop and later and shows navigation. Above KitKat,
     * except EMUI 3.x, mode 2 shows the bars fullscreen with black navigation, mode 0 shows the
     * bars with white navigation and no fullscreen, and other modes hide only the status bar.
     * Older systems only re-show navigation in mode 2.
     */
    @CallSuper
    override fun onControllerShown() {
        super.onControllerShown()
        val activity = activity ?: return
        val mode = getScreenMode()
        if (!ScreenModeStates.getInstance(stateHolder).getState(mode).gestureEnabled) {
            if (savedSystemUiVisibility != -1) {
                activity.window.decorView.systemUiVisibility = savedSystemUiVisibility
            }
            return
        }

        if (mode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window?.navigationBarColor = Color.BLACK
            }
            UIUtils.showNavigation(activity)
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !OSUtils.isEMUI3_x()) {
            // kitkat以上
            val (hideType, navigationColor, isFullScreen) = when (mode) {
                2 -> Triple(BarHide.FLAG_SHOW_BAR, Color.BLACK, true)
                0 -> Triple(BarHide.FLAG_SHOW_BAR, Color.WHITE, false)
                else -> Triple(BarHide.FLAG_HIDE_STATUS_BAR, Color.BLACK, true)
            }
            ImmersionBar.with(activity, true)
                    .hideBar(hideType)
                    .statusBarColorInt(Color.BLACK)
                    .navigationBarColorInt(navigationColor)
                    .fullScreen(isFullScreen)
                    .init()
        } else if (mode == 2) {
            UIUtils.showNavigation(activity)
        }
    }

    /**
     * Mirrors onControllerShown but does nothing when gestures are disabled. Mode 1 hides
     * navigation. Above KitKat, except EMUI 3.x, mode 0 keeps the bars shown with white
     * navigation, mode 2 hides both bars, and any other mode hides only the navigation bar. Older
     * systems hide navigation in mode 2.
     */
    @CallSuper
    override fun onControllerHidden() {
        super.onControllerHidden()
        val activity = activity ?: return
        val mode = getScreenMode()
        if (!ScreenModeStates.getInstance(stateHolder).getState(mode).gestureEnabled) {
            return
        }

        if (mode == 1) {
            UIUtils.hideNavigation(activity)
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !OSUtils.isEMUI3_x()) {
            // kitkat以上
            val (hideType, navigationColor, isFullScreen) = when (mode) {
                0 -> Triple(BarHide.FLAG_SHOW_BAR, Color.WHITE, false)
                2 -> Triple(BarHide.FLAG_HIDE_BAR, Color.BLACK, true)
                else -> Triple(BarHide.FLAG_HIDE_NAVIGATION_BAR, Color.BLACK, true)
            }
            ImmersionBar.with(activity, true)
                    .hideBar(hideType)
                    .statusBarColorInt(Color.BLACK)
                    .navigationBarColorInt(navigationColor)
                    .fullScreen(isFullScreen)
                    .init()
        } else if (mode == 2) {
            UIUtils.hideNavigation(activity)
        }

    }

    /**
     * Reports only while the switcher has a current controller; is_fullscreen is 1 for mode 1 and
     * 0 for any other mode. Example: after controller_fullscreen_click, the next setScreenMode(1)
     * reports action_source manual with is_fullscreen 1, and a later setScreenMode(0) reports auto
     * with 0. The parent's setScreenMode runs last.
     */
    @CallSuper
    override fun setScreenMode(mode: Int) {
        if (switcher.getCurrent() != null) {
            reportEvent(
                    Event.create("video_fullscreen_switch")
                            .addParams("action_source", fullscreenSource)
                            .addParams("is_fullscreen", if (mode == 1) 1 else 0)
            )
            fullscreenSource = "auto"
        }
        super.setScreenMode(mode)
    }

    /**
     * -1 means no flags were captured, and both restore paths check for it before writing.
     */
    private var savedSystemUiVisibility = -1
}
