package com.bytedance.awemeopen.apps.framework.utils

import android.content.res.Configuration
import android.view.View
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.ScaleType
import com.bytedance.awemeopen.bizmodels.feed.Aweme

/**
 * Sizes a slide's image view inside the area it is drawn in (the canvas).
 */
class ImageScaleHelper {

    companion object {
        val instance by lazy { ImageScaleHelper() }
    }

    /** Height over width of the post's first image; 0 when unknown. */
    fun getImageRatio(aweme: Aweme?): Float {
        val first = aweme?.images?.firstOrNull() ?: return 0f
        return if (first.width > 0 && first.height > 0) first.height.toFloat() / first.width else 0f
    }

    /**
     * FIT_CENTER, a landscape screen, or an image wider than the canvas (by the post's ratio when
     * known, else its own) shows the image whole; AUTO_MODE fills the canvas width otherwise.
     * Returns false when the image size is unknown and the view is left as it is.
     */
    fun adjustViewSize(
        view: View,
        canvasHeight: Int,
        canvasWidth: Int,
        imageHeight: Int,
        imageWidth: Int,
        topMargin: Int,
        ratio: Float,
        scaleType: ScaleType,
        orientation: Int = Configuration.ORIENTATION_PORTRAIT
    ): Boolean {
        if (imageHeight <= 0 || imageWidth <= 0 || canvasHeight <= 0 || canvasWidth <= 0) return false
        val imageRatio = if (ratio > 0f) ratio else imageHeight.toFloat() / imageWidth
        val availableHeight = canvasHeight - topMargin
        val fitWhole = scaleType == ScaleType.FIT_CENTER ||
            orientation == Configuration.ORIENTATION_LANDSCAPE ||
            imageRatio < availableHeight.toFloat() / canvasWidth
        val width: Int
        val height: Int
        if (fitWhole) {
            val scale = minOf(canvasWidth.toFloat() / imageWidth, availableHeight.toFloat() / imageHeight)
            width = (imageWidth * scale).toInt()
            height = (imageHeight * scale).toInt()
        } else {
            width = canvasWidth
            height = (canvasWidth * imageHeight.toFloat() / imageWidth).toInt()
        }
        val params = view.layoutParams ?: return false
        params.width = width
        params.height = height
        view.layoutParams = params
        return true
    }
}
