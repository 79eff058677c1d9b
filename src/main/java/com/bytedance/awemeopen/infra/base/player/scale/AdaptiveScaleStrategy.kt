/*
 * Chooses a scaling mode by comparing orientations: when video and target differ, the whole video
 * is fitted and shown with FIT_CENTER; when they match, the video covers the target with
 * CENTER_CROP.
 */
package com.bytedance.awemeopen.infra.base.player.scale

import android.widget.ImageView

class AdaptiveScaleStrategy : ScaleStrategy {
    override fun calculate(width: Int, height: Int, targetWidth: Int, targetHeight: Int): ScaleResult {
        val isTargetLandscape = targetWidth > targetHeight
        val isVideoLandscape = width > height
        // A square counts as portrait on either side, so 1080x1080 in a 1920x1080 target differs
        // in orientation and is fitted.
        return if (isTargetLandscape != isVideoLandscape) {
            val size = ScaleCalculator.fitToTarget(width, height, targetWidth, targetHeight)
            ScaleResult(size, ImageView.ScaleType.FIT_CENTER)
        } else {
            val size = ScaleCalculator.coverTarget(width, height, targetWidth, targetHeight)
            ScaleResult(size, ImageView.ScaleType.CENTER_CROP)
        }
    }
}
