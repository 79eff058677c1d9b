package com.garnomex.commonbiz.video.components.quality

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.commonbiz.video.ui.widget.PopupWindowHelper
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.getPosition
import com.garnomex.lib.videocore.ext.screenMode
import com.garnomex.lib.videocore.ext.seekTo
import com.garnomex.lib.videocore.ext.sendEvent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.ttvideoengine.Resolution

/**
 * Controller component for video quality selection.
 *
 * Responsibilities:
 * - Manage quality popup window lifecycle
 * - Handle quality change events
 * - Synchronize quality chooser UI with player state
 * - Position popup based on player orientation
 */
open class QualityPopupController : Component(), QualityChooser.QualityListener {

    private var popupWindow: PopupWindow? = null
    private var qualityChooser: QualityChooser? = null
    /**
     * 0 means no seek is pending, so a switch made at position 0 restarts from the beginning
     * without a seek.
     */
    private var savedPosition: Int = 0 // Saved playback position for resume after quality switch

    override fun getSupportedEvents(): Array<String> {
        return arrayOf(
            "quality_show_panel",
            "video_renderer_start",
            "orientation_changed_to_portrait"
        )
    }

    override fun onEvent(event: VideoEvent) {
        if (PatchProxy.proxy(arrayOf(event), this, quickRedirect, false, 21371).isSupported) return

        super.onEvent(event)

        when (event.name) {
            "quality_show_panel" -> showQualityPanel()
            "video_renderer_start" -> {
                // Sync quality chooser with new player state
                syncQualityChooser()

                // Resume from saved position after quality switch
                if (savedPosition > 0) {
                    // The seek waits for the renderer start that follows the switch. Clearing the
                    // position afterwards keeps later renderer starts from seeking again.
                    seekTo(savedPosition)
                    savedPosition = 0
                }
            }
            "orientation_changed_to_portrait" -> {
                // Dismiss popup when switching to portrait
                popupWindow?.dismiss()
            }
        }
    }

    override fun onQualitySelected(resolution: Resolution) {
        if (PatchProxy.proxy(arrayOf(resolution), this, quickRedirect, false, 21370).isSupported) return

        // Dismissed before switching, so the chooser is not left open over the new stream.
        popupWindow?.dismiss()

        // Save current position to resume after quality switch
        savedPosition = getPosition()

        // Update global playback setting
        PlaybackSettings.setResolution(resolution)

        // The position must already be saved here, because the video_renderer_start that follows
        // consumes it.
        sendEvent("switch_quality", resolution)
    }

    /**
     * Synchronize quality chooser UI with current player state.
     * Called when the renderer starts and before the panel is shown.
     */
    private fun syncQualityChooser() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21372).isSupported) return

        // Asks for a fresh player state before reading it. If current_quality or support_qualities
        // is missing, the chooser keeps its previous contents.
        sendEvent("update_video_state")

        val currentQuality = playerState.get<Resolution>("current_quality")
            ?: return
        val supportedQualities = playerState.get<Array<Resolution>>("support_qualities")
            ?: return

        qualityChooser?.setSupportedQualities(supportedQualities)
        qualityChooser?.setCurrentQuality(currentQuality)
    }

    /**
     * Show quality selection panel.
     */
    private fun showQualityPanel() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21368).isSupported) return

        val popup = ensurePopupWindow() ?: return
        // Focusable so the popup receives key input such as back while it is shown.
        popup.isFocusable = true

        // Sync UI with current state before showing
        syncQualityChooser()

        // Placement depends on screenMode and is anchored to the host's root view.
        PopupWindowHelper.showPopupAt(popup, screenMode, componentHost.getRootView())
    }

    /**
     * Ensure popup window is initialized.
     *
     * @return Initialized popup window
     */
    private fun ensurePopupWindow(): PopupWindow? {
        val patchRes = PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 21369)
        if (patchRes.isSupported) return patchRes.result as PopupWindow?

        popupWindow?.let { return it }

        val popup = PopupWindowHelper.createPopupWindow(screenMode)
        popup.setAnimationStyle(R.style.choose_area_code_dialog_animation)
        // A background drawable is set together with outside touchable, so touching outside the
        // popup dismisses it.
        popup.setBackgroundDrawable(ColorDrawable(0))
        popup.isOutsideTouchable = true

        val contentView = LayoutInflater.from(context3).inflate(
            R.layout.video_layout_quality_choose,
            null
        )
        popup.contentView = contentView

        // The layout's root view must be a QualityChooser; otherwise this cast throws
        // ClassCastException.
        qualityChooser = popup.contentView as QualityChooser
        qualityChooser?.listener = this

        popupWindow = popup
        return popup
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
