/*
 * Moves the player between portrait, landscape fullscreen and portrait fullscreen. Rotation
 * requests come from events, back presses and a sensor listener. The sensor listener acts only
 * after video_renderer_start, only while canAutoRotate allows it, and is enabled on resume only if
 * the stored switch is on. Every request goes through requestOrientation, which sets the
 * activity's requested orientation. When the configuration then reports landscape, enterLandscape
 * moves the host's root view from its container into android.R.id.content. A portrait
 * configuration moves the view back to portraitContainer. Each layout change is announced with an
 * orientation_changed event.
 */
package com.garnomex.lib.videocore.orientation

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.SensorManager
import android.view.OrientationEventListener
import android.view.ViewGroup
import android.view.WindowManager
import com.garnomex.lib.base.sp.SharedPrefsStore
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.PlayerExtensions
import com.bytedance.article.common.monitor.stack.ErrorLogger

/**
 * 自动转屏组件
 * 支持根据感应自动旋转至对应屏幕方向，以及通过事件切换屏幕方向
 */
open class AutoFullScreenComponent : Component() {

    /** 首帧加载完毕后才允许自动旋转 */
    private var rendererStarted = false

    /** 竖屏时ComponentHost根视图的父容器 */
    private var portraitContainer: ViewGroup? = null

    /** 感应屏幕方向的listener */
    private lateinit var orientationListener: OrientationEventListener

    /** 自动全屏开关信息 */
    private var autoFullScreenEnabled = true

    /** 即时记录当前旋转方向 */
    private var requestedOrientation = -1

    /** 等待旋转的方向，比requestedOrientation优先级更高，未设置时为-1 */
    private var pendingOrientation = -1

    /** 是否允许切换到specificOrientation参数对应的方向 */
    open fun isOrientationAllowed(specificOrientation: Int) = true

    /** 是否允许屏幕自动旋转 */
    open fun canAutoRotate() = true

    override fun attachHost(host: ComponentHost) {
        super.attachHost(host)
        // Reset on every attach, so the sensor cannot rotate the screen until the new host reports
        // video_renderer_start.
        rendererStarted = false
        // The listener is lateinit and is created here, so attachHost must run before onResume,
        // onPause or detachHost use it.
        orientationListener = createOrientationListener()
        autoFullScreenEnabled = SharedPrefsStore.getBoolean2(
            AutoFullScreenComponent.autoFullScreenKey,
            true
        )
    }

    override fun detachHost(host: ComponentHost) {
        super.detachHost(host)
        //回卸载前恢复竖屏
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true)
        orientationListener.disable()
    }

    override fun getObservedEvents() =
        arrayOf("onConfig", "onBack", "onResume", "onPause")

    override fun getSupportedEvents() = arrayOf(
        "orientation_to_landscape",
        "orientation_to_portrait",
        "orientation_to_portrait_fullscreen",
        "video_renderer_start"
    )

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when {
            event.isNamed("orientation_to_landscape") -> {
                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true)
            }
            event.isNamed("orientation_to_portrait") -> {
                // A current orientation of 2 only moves the view back. Otherwise the activity is
                // asked to rotate to portrait, and the resulting configuration change restores the
                // layout through onConfigChanged.
                if (PlayerExtensions.getCurrentOrientation(this) == 2) {
                    restorePortrait()
                } else {
                    requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true)
                }
            }
            event.isNamed("orientation_to_portrait_fullscreen") -> {
                // Portrait fullscreen changes the layout directly, because no rotation or
                // configuration change is involved.
                enterPortraitFullscreen()
            }
            event.isNamed("video_renderer_start") -> {
                // Until this flag is set, the sensor listener ignores every angle.
                rendererStarted = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The switch is read again on each resume so a stored change takes effect. The listener is
        // enabled only when the switch is on.
        autoFullScreenEnabled = SharedPrefsStore.getBoolean2(autoFullScreenKey, true)
        if (autoFullScreenEnabled) orientationListener.enable()
    }

    override fun onPause() {
        super.onPause()
        if (autoFullScreenEnabled) orientationListener.disable()
    }

    override fun onBackPressed(): Boolean {
        // The back press is consumed when the current orientation is 1 (forced rotation to
        // portrait) or 2 (layout restored in place). Any other value falls through to the default
        // handling.
        return when (PlayerExtensions.getCurrentOrientation(this)) {
            1 -> {
                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true)
                true
            }
            2 -> {
                restorePortrait()
                true
            }
            else -> super.onBackPressed()
        }
    }

    override fun onConfigChanged(configuration: Configuration) {
        super.onConfigChanged(configuration)
        // Layout follows the reported configuration, not the requested orientation, so each view
        // move happens once the activity has actually rotated.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterLandscape()
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            restorePortrait()
        }
    }

    open fun restorePortrait() {
        val view = componentHost.getRootView()
        // The view is detached only when there is a saved container to put it into. With no saved
        // container it stays where it is, while flags, navigation and the event are still reset.
        if (portraitContainer != null) (view.parent as? ViewGroup)?.removeView(view)
        // Index 0 puts the player first among the container's children, so it is drawn beneath any
        // siblings.
        portraitContainer?.addView(
            view, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        UIUtils.showNavigation(activity)
        PlayerExtensions.sendEvent(this, "orientation_changed_to_portrait")
    }

    open fun enterLandscape() {
        // Returns before touching window flags when the activity or its content view is
        // unavailable.
        val contentView = activity?.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
                ?: return
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val view = componentHost.getRootView()
        // The container is saved only when the view is not already in the content view. A second
        // entry is reported and keeps the earlier container, so restorePortrait still returns the
        // view to its original parent.
        if (contentView != view.parent) {
            portraitContainer = view.parent as? ViewGroup ?: return
            portraitContainer?.removeView(view)
            contentView.addView(
                view, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        } else {
            ErrorLogger.report("switching to landscape, portraitContainer: $portraitContainer")
        }
        UIUtils.hideNavigation(activity)
        PlayerExtensions.sendEvent(this, "orientation_changed_to_landscape")
    }

    /**
     * Does the same reparenting as enterLandscape but leaves the window flags unchanged and sends
     * the portrait-fullscreen event.
     */
    open fun enterPortraitFullscreen() {
        val contentView =
            activity?.window?.decorView?.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = componentHost.getRootView()
        if (contentView != view.parent) {
            portraitContainer = view.parent as? ViewGroup ?: return
            portraitContainer?.removeView(view)
            contentView.addView(
                view, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        } else {
            ErrorLogger.report("switching to vertical fullscreen, portraitContainer: $portraitContainer")
        }
        UIUtils.hideNavigation(activity)
        PlayerExtensions.sendEvent(this, "orientation_changed_to_portrait_fullscreen")
    }

    /**
     * A forced request writes the activity and becomes the pending target. Unforced sensor
     * requests are then swallowed until one matches that target. For example, a back press forces
     * PORTRAIT, so pending becomes PORTRAIT. Sensor LANDSCAPE readings return early, and the first
     * sensor PORTRAIT reading only clears pending. After that, the sensor drives rotation again.
     */
    open fun requestOrientation(orientation: Int, force: Boolean) {
        //1. 未要求强制切换，且有待切换的方向，等待有效回调
        if (!force && pendingOrientation != -1) {
            //1.1 能够消费掉待切换的方向，执行结束
            if (orientation == pendingOrientation) {
                // Only the pending marker is cleared, because the activity was already set to this
                // orientation by the forced call.
                pendingOrientation = -1
            }
            return
        }

        //2. 目标方向被禁用，不执行请求；
        if (!isOrientationAllowed(orientation)) return

        //3. 非强制切换且和目标旋转方向相同，当前旋转方向被Activity消费，退出
        if (!force && requestedOrientation == orientation) return

        // Only requests that pass the checks above get here. The value is stored as the latest
        // target so repeated unforced readings at the same angle are ignored.
        activity?.requestedOrientation = orientation
        requestedOrientation = orientation
        // Only forced requests create a pending target.
        if (force) pendingOrientation = orientation
    }

    /** 根据屏幕角度判断是否在旋转屏幕 */
    private fun createOrientationListener(): OrientationEventListener {
        return object : OrientationEventListener(context3, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                if (!rendererStarted) return
                if (!canAutoRotate()) return
                when {
                    // Angles come from OrientationEventListener in degrees. Only windows of plus
                    // or minus 5 degrees around 270, 90 and 0 trigger a request. Readings in
                    // between, and the -1 reported when the device lies flat, leave the
                    // orientation unchanged.
                    orientation in 265..275 -> {
                        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false)
                    }
                    orientation in 85..95 -> {
                        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, false)
                    }
                    orientation in 0..5 || orientation in 355..359 -> {
                        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Stored switch read on attach and on every resume, with true as the default.
         */
        const val autoFullScreenKey: String = "video_auto_full_screen"
    }

}
