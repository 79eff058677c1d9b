/*
 * Shows a full-size, blurred copy of the video's cover image as a player layer. The layer is built
 * on attach and filled by refreshBlurCover, which requests the image at most once. The portrait
 * and params-update events re-run that refresh, while the landscape and portrait-fullscreen events
 * hide the view.
 */
package com.garnomex.commonbiz.video.components.cover

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.commonbiz.video.R
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.event.VideoEvent
import com.garnomex.lib.videocore.ext.getScreenMode
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.LayerParams
import com.garnomex.lib.videocore.layer.SimpleLayer

class BlurCoverComponent : Component() {
    private lateinit var coverLayer: Layer
    /**
     * Set once the image has been requested. Until then each attach inflates and wraps a new view;
     * afterwards attach keeps the existing layer.
     */
    private var coverLoaded: Boolean = false

    override fun attachHost(host: ComponentHost) {
        super.attachHost(host)
        if (coverLoaded) return
        val cover = LayoutInflater.from(activity)
                .inflate(R.layout.video_layout_blur_background, null, false) as BcyImageView
        coverLayer = SimpleLayer(
                cover,
                0,
                LayerParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        )
        refreshBlurCover()

    }

    override fun getLayerHolder(): Layer? {
        return coverLayer
    }

    override fun getSupportedEvents(): Array<String> = arrayOf(
            "orientation_changed_to_portrait_fullscreen",
            "video_params_update",
            "orientation_changed_to_landscape",
            "orientation_changed_to_portrait"
    )

    override fun onEvent(event: VideoEvent) {
        super.onEvent(event)
        // Of the supported events, portrait fullscreen and landscape fall to the else branch and
        // hide the blur view.
        when (event.name) {
            "orientation_changed_to_portrait",
            "video_params_update" -> refreshBlurCover()

            else -> coverLayer.getView().visibility = View.GONE
        }
    }

    /**
     * Visibility follows coverUrl: an empty URL hides the view, and a non-empty one shows it only
     * in mode 0, leaving it unchanged in other modes. The image is requested once with one blur
     * iteration at radius 50. Later calls never reload it, even if coverUrl changes.
     */
    private fun refreshBlurCover() {
        if (!this::coverLayer.isInitialized) return
        val image = coverLayer.getView() as? BcyImageView ?: return
        if (stateHolder.coverUrl.isNotEmpty()) {
            if (getScreenMode() == 0) {
                image.visibility = View.VISIBLE
            }
            if (!coverLoaded) {
                XImageLoader.getInstance().displayImage(
                        stateHolder.coverUrl, image,
                        CommonImageOptions().apply {
                            iterations = 1
                            blurRadius = 50
                        })
                coverLoaded = true
            }
        } else {
            image.visibility = View.GONE
        }
    }
}
