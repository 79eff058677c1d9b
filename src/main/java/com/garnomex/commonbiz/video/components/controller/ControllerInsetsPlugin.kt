/*
 * Pads the controller layer's first child by the navigation bar insets whenever the controller is
 * shown. It does nothing when getScreenMode() returns 0. It adds the two controller visibility
 * events to whatever the screen mode base class already handles.
 */
package com.garnomex.commonbiz.video.components.controller

import android.view.ViewGroup
import com.garnomex.commonbiz.video.util.getScreenInsets
import com.garnomex.lib.videocore.screenmode.ScreenModeComponent
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.getScreenMode
import com.garnomex.lib.videocore.ui.controller.ControllerHost

/**
 * description: 根据controller显隐时机调整异形屏状态
 */
open class ControllerInsetsPlugin(
    switcher: ControllerHost,
) : ScreenModeComponent(switcher) {
    override fun getSupportedEvents(): Array<String> {
        // switcher保持与controller显隐一致的状态
        return arrayOf("controller_hidden", "controller_shown", *super.getSupportedEvents())
    }

    /**
     * Empty hook for subclasses; padding set on show is left in place when the controller hides.
     */
    open fun onControllerHidden() {

    }

    open fun onControllerShown() {
        if (getScreenMode() == 0) {
            return
        }
        val mActivity = this.activity ?: return
        // The early returns skip padding when there is no activity, the layer view is not a
        // ViewGroup, or it has no children.
        val container = getLayerHolder()?.getView() as? ViewGroup ?: return
        val childAt = container.getChildAt(0) ?: return
        val arr = mActivity.getScreenInsets()
        childAt.setPadding(arr[0], arr[1], arr[2], arr[3])
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "controller_hidden" -> onControllerHidden()
            "controller_shown" -> onControllerShown()
        }
    }
}
