/*
 * Picks how a video is scaled in its view from the ratio of video height to screen height. Videos
 * at most half the screen are center-cropped, bounded by the video's box when full-screen
 * adaptation is on; videos reaching two-thirds of the screen, or of the height left after the
 * bottom bar, are fit with their ratio kept; the rest are center-cropped to 16:9.
 */
package com.bytedance.awemeopen.apps.framework.player.layout

import android.content.Context
import android.util.TypedValue
import android.widget.ImageView
import com.bytedance.awemeopen.apps.framework.player.fullscreen.FullScreenAdaptHelper
import com.bytedance.awemeopen.apps.framework.utils.ScreenUtils
import com.bytedance.awemeopen.bizmodels.feed.BoundingBox
import com.bytedance.awemeopen.infra.base.player.scale.ScaleCalculator
import com.bytedance.awemeopen.infra.base.player.scale.ScaleResult
import com.bytedance.awemeopen.infra.base.player.scale.ScaleStrategy

class DefaultLayoutStrategy : ScaleStrategy {
    /**
     * When true, tall screens lose 50dp from the height used in the two-thirds test.
     */
    private val reserveBottomBar: Boolean
    private val context: Context
    /**
     * Mutable so callers can set the box after construction; it is read only in the half-height
     * branch.
     */
    var videoInfo: BoundingBox? = null

    companion object {
        private const val HALF_RATIO = 0.5
        private const val TWO_THIRDS_RATIO = 2.0 / 3
    }

    // reserveBottomBar: 是否需要预留底部空间
    constructor(reserveBottomBar: Boolean = true, context: Context, videoInfo: BoundingBox? = null) {
        this.reserveBottomBar = reserveBottomBar
        this.context = context
        this.videoInfo = videoInfo
    }

    /**
     * Height is declared before width here, while every ScaleCalculator call receives width first.
     */
    override fun calculate(
        wantedWidth: Int,
        wantedHeight: Int,
        videoHeight: Int,
        videoWidth: Int
    ): ScaleResult {
        val resources = context.resources
        val metrics = resources.displayMetrics
        val screenHeight = metrics.heightPixels
        val screenAspectRatio = ScreenUtils.screenAspectRatio(context)
        // On screens with an aspect ratio of 1.9 or more, 50dp is reserved for the bottom bar. For
        // example, a 2400px screen at density 3 gives 2400 - 150 = 2250.
        val viewHeight = if (reserveBottomBar && screenAspectRatio >= 1.9) {
            screenHeight - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                metrics
            ).toInt()
        } else {
            screenHeight
        }
        val isAdaptScreen = FullScreenAdaptHelper.isFullScreenAdaptEnabled()
        // Example with a 2400px screen and 2250px view height: a 1080px video gives 0.45 and takes
        // the first branch; 1550px gives 0.65 of the screen but 0.69 of the view, so it is fit;
        // 1300px gives 0.54 and 0.58 and falls to the 16:9 crop.
        val videoToScreenHeight = videoHeight / screenHeight.toFloat()
        // 视频高度不超过屏幕高度的一半
        if (videoToScreenHeight <= HALF_RATIO) {
            // Both a box and the adaptation flag are needed; otherwise the plain aspect fit is
            // used.
            val bounds = if (videoInfo != null && isAdaptScreen) {
                ScaleCalculator.computeBoundedSize(
                    wantedWidth,
                    wantedHeight,
                    videoWidth,
                    videoHeight,
                    videoInfo?.xMin,
                    videoInfo?.yMin,
                    videoInfo?.xMax,
                    videoInfo?.yMax
                )
            } else {
                ScaleCalculator.fitAspectRatio(wantedWidth, wantedHeight, videoWidth, videoHeight)
            }
            return ScaleResult(bounds, ImageView.ScaleType.CENTER_CROP)
        }
        // 视频高度达到屏幕或可用高度的三分之二
        else if (videoToScreenHeight >= TWO_THIRDS_RATIO || videoHeight / viewHeight.toFloat() >= TWO_THIRDS_RATIO) {
            val bounds = ScaleCalculator.fitKeepRatio(wantedWidth, wantedHeight, videoWidth, videoHeight)
            return ScaleResult(bounds, ImageView.ScaleType.FIT_CENTER)
        }
        else {
            val bounds = ScaleCalculator.fitAspectRatio16x9(wantedWidth, wantedHeight, videoWidth, videoHeight)
            return ScaleResult(bounds, ImageView.ScaleType.CENTER_CROP)
        }
    }
}
