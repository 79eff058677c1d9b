/*
 * Shows a full-screen error view when playback reports an error, and hides it when playback
 * resumes or rendering starts. The layer is built on the first error and added to the component
 * host. Later errors only change its visibility.
 */
package com.garnomex.commonbiz.video.components.error

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.commonbiz.video.R
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.LayerParams
import com.garnomex.lib.videocore.layer.SimpleLayer

class ErrorOverlayComponent : Component() {
    override fun getSupportedEvents(): Array<String> {
        return arrayOf(
            "video_resume",
            "video_error",
            "video_renderer_start"
        )
    }

    private lateinit var errorLayer: Layer

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "video_error" -> {
                // Only the first error creates the layer, so the same layer is never added to the
                // host twice.
                if (!::errorLayer.isInitialized) {
                    showErrorLayer()
                }
                errorLayer.getView().visibility = View.VISIBLE
            }
            "video_resume",
            "video_renderer_start" -> {
                // No error has occurred before the layer exists, so there is nothing to hide.
                if (::errorLayer.isInitialized) {
                    errorLayer.getView().visibility = View.GONE
                }
            }
        }
    }

    private fun showErrorLayer() {
        val errorView = LayoutInflater.from(activity)
            .inflate(R.layout.video_layout_error_stub, null)
        val layerParams = LayerParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        errorLayer = SimpleLayer(errorView, 300, layerParams)
        componentHost.addLayer(errorLayer)
    }
}
