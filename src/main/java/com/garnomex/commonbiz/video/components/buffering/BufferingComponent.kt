/*
 * Shows a centred buffering indicator over the video and toggles it from player events. attachHost
 * inflates the view and wraps it in a layer, which the host gets back through getLayerHolder.
 * onEvent then shows the view on a buffering start and hides it on a buffering end or an error.
 */
package com.garnomex.commonbiz.video.components.buffering

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.commonbiz.video.R
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.LayerParams
import com.garnomex.lib.videocore.layer.SimpleLayer

class BufferingComponent : Component() {

    /**
     * Assigned only in attachHost, so getLayerHolder or onEvent called before attachHost throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bufferingLayer: Layer

    override fun attachHost(host: ComponentHost) {
        super.attachHost(host)
        val params = LayerParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        // Inflating with a null parent drops the root layout attributes from the XML, so size and
        // gravity come only from params.
        val contentView = LayoutInflater.from(activity as Context).inflate(R.layout.video_layout_buffering, null)

        // 200: layer type of the buffering layer
        bufferingLayer = SimpleLayer(contentView, 200, params)
    }

    override fun getSupportedEvents(): Array<String> {
        return arrayOf("buffering_start", "buffering_end", "video_error")
    }

    override fun getLayerHolder(): Layer {
        return bufferingLayer
    }

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        when (event.name) {
            "buffering_start" -> bufferingLayer.getView().visibility = View.VISIBLE
            "buffering_end" -> bufferingLayer.getView().visibility = View.GONE
            "video_error" -> bufferingLayer.getView().visibility = View.GONE
        }
    }

}
