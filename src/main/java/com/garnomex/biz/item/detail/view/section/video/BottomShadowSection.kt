/*
 * Shows or hides a tappable shadow view in response to lifecycle and video events. ON_RESUME hides
 * it. "video_dialog_shown" sets it from the event's first argument, but only in portrait.
 * Edit-comment and danmaku-input events apply their argument 300 ms later on the main handler.
 * Hiding the shadow and tapping it both send "vd_event_bottom_shadow_clicked". Every visibility
 * change also sets the shadow's top margin from topView's visible height.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.garnomex.biz.item.detail.view.section.BaseSection
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.videocore.event.VideoEvent

class BottomShadowSection(
        private val shadowView: View,
        private val topView: View? = null
) : BaseSection(), View.OnClickListener {

    /**
     * One Rect is reused and filled by getLocalVisibleRect. When topView is null it keeps its last
     * value, which starts at zero height, so the margin becomes 0.
     */
    private val bounds = Rect()

    init {
        shadowView.setOnClickListener(this)
    }

    override fun onLifecycleEvent(event: Lifecycle.Event, bundle: Bundle?) {
        super.onLifecycleEvent(event, bundle)
        when (event) {
            Lifecycle.Event.ON_RESUME -> setShadowVisible(false)
            else -> {
            }
        }
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "video_dialog_shown" -> {
                // In landscape this event is ignored, and the shadow keeps its current visibility.
                if (shadowView.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Defaults to hidden, so a missing argument or a non-Boolean first argument
                    // hides the shadow.
                    var isShown = false
                    if (event.args.size > 0) {
                        val arg = event.args[0]
                        try {
                            val shown = arg as? Boolean
                            if (shown != null) {
                                isShown = shown
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    setShadowVisible(isShown)
                }
            }
            "vd_event_edit_comment",
            "portrait_danmaku_input_shown" -> BcyHandlers.main().postDelayed({ applyVisibilityFromEvent(event) }, 300)
        }
    }

    /**
     * Runs on the main handler with the event captured in the lambda. Unlike the dialog path it
     * defaults to shown, so an event with no Boolean argument shows the shadow.
     */
    private fun applyVisibilityFromEvent(event: VideoEvent) {
        var isShown = true
        if (event.args.size > 0) {
            val arg = event.args[0]
            try {
                val shown = arg as? Boolean
                if (shown != null) {
                    isShown = shown
                }
            } catch (ignored: Exception) {
            }

        }
        setShadowVisible(isShown)
    }

    override fun onClick(v: View?) {
        sendEvent("vd_event_bottom_shadow_clicked")
    }

    private fun setShadowVisible(visible: Boolean) {
        if (!visible) {
            // Any hide, including the one on ON_RESUME, sends the same event as a user tap, so
            // listeners cannot tell the two apart.
            sendEvent("vd_event_bottom_shadow_clicked")
        }
        this@BottomShadowSection.shadowView.visibility = if (visible) View.VISIBLE else View.GONE

        // 阴影从顶部视图可见区域的下方开始
        val params = shadowView.layoutParams as ViewGroup.MarginLayoutParams
        topView?.getLocalVisibleRect(bounds)
        // The margin is set even when hiding. For example, if 120 px of topView is visible, the
        // shadow's top margin becomes 120.
        params.topMargin = bounds.height()
    }
}
