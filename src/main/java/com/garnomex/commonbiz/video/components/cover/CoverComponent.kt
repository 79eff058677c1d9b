/*
 * Covers the player with a black, full-size image view that shows the cover URL until playback is
 * ready. The layer is created on the first attach and reused on later attaches. video_prepared
 * hides it, stop_playback shows it again, and params updates re-run refreshCover.
 */
package com.garnomex.commonbiz.video.components.cover

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.getScreenState
import com.garnomex.lib.videocore.ext.isLandscapeState
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.LayerParams
import com.garnomex.lib.videocore.layer.SimpleLayer
import com.facebook.drawee.view.SimpleDraweeView

class CoverComponent : Component() {
    private var coverLayer: Layer? = null
    private var coverView: SimpleDraweeView? = null

    override fun attachHost(host: ComponentHost) {
        super.attachHost(host)
        if (coverLayer == null) {
            val view = SimpleDraweeView(activity)
            view.setBackgroundColor(Color.BLACK)
            coverLayer =
                    SimpleLayer(view,
                            300,
                            LayerParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
            coverView = view
        }
        refreshCover()
    }

    override fun getLayerHolder(): Layer? = coverLayer

    override fun getSupportedEvents(): Array<String> = arrayOf(
            "video_prepared",
            "video_params_update",
            "stop_playback"
    )

    @CallSuper
    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "video_prepared" -> coverLayer?.getView()?.visibility = View.GONE
            "video_params_update" -> refreshCover()
            "stop_playback" -> coverLayer?.getView()?.visibility = View.VISIBLE
        }
    }

    private fun refreshCover() {
        // Loads the cover only while the view is still visible and the player is neither
        // fullscreen nor landscape; otherwise the view is hidden. Because nothing here sets it
        // visible, once video_prepared has hidden it a params update keeps it hidden until
        // stop_playback.
        if (coverLayer?.getView()?.visibility == View.VISIBLE && !isFullscreenOrLandscape()) {
            val pendingCover = stateHolder.coverUrl
            // An empty URL leaves only the black background showing.
            if (pendingCover.isNotEmpty()) {
                XImageLoader.getInstance().displayImage(pendingCover, coverView)
            }
        } else {
            coverLayer?.getView()?.visibility = View.GONE
        }
    }

    /**
     * True for screen state 1 or 2, or whenever the landscape state check passes. For example,
     * screen state 0 with the landscape check false returns false, so the cover is loaded.
     */
    private fun isFullscreenOrLandscape(): Boolean {
        val mode = getScreenState(this)
        return mode == 1 ||
                mode == 2 ||
                isLandscapeState(this)
    }
}
