/*
 * Builds a controller with no visible controls, backed by an empty FrameLayout, whose id is the
 * mode passed to its constructor. When attached it dispatches "controller_hidden", always reports
 * itself as not shown, and ignores show and pause requests. DefaultFactory and SecondaryFactory
 * each create one by passing their own getId value, so the controller id always equals the factory
 * id (0 or 1).
 */
package com.garnomex.commonbiz.video.ui.controller

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.garnomex.lib.base.App
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ui.controller.BaseController
import com.garnomex.lib.videocore.ui.controller.ControllerInflater

/**
 * 播放模式的控制器
 */
class ModeController(val mode: Int) : BaseController(App.context(), FrameLayout(App.context())) {

    /**
     * The constructor's mode is returned as the id, so DefaultFactory yields 0 and
     * SecondaryFactory yields 1.
     */
    override fun getControllerId(): Int {
        return mode
    }

    /**
     * The base attach runs first, then the hidden event tells listeners that no controls are on
     * screen.
     */
    override fun attach(parent: ViewGroup) {
        super.attach(parent)

        // 隐藏Controller
        dispatchEvent(VideoEvent.create("controller_hidden"))
    }


    /**
     * Always false, consistent with show doing nothing.
     */
    override fun isShown(): Boolean {
        return false
    }

    override fun show() {
        // 不会显示
    }

    override fun pause() {
        // 不会被暂停
    }

    class DefaultFactory : ControllerInflater {
        override fun inflate(context: Context, callback: ControllerInflater.InflateCallback) {
            // 视频播放的控制器
            callback.onInflated(ModeController(getId()))
        }

        override fun getId(): Int {
            return 0
        }
    }

    class SecondaryFactory : ControllerInflater {
        override fun inflate(context: Context, callback: ControllerInflater.InflateCallback) {
            // 视频播放的控制器
            callback.onInflated(ModeController(getId()))
        }

        override fun getId(): Int {
            return 1
        }
    }

}
