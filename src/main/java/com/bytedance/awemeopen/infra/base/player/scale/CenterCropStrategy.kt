/*
 * Always covers the target: the size comes from ScaleCalculator.coverTarget and the scale type is
 * CENTER_CROP, whatever the orientations.
 */
package com.bytedance.awemeopen.infra.base.player.scale

import android.widget.ImageView

class CenterCropStrategy : ScaleStrategy {
    override fun calculate(width: Int, height: Int, targetWidth: Int, targetHeight: Int): ScaleResult {
        val size = ScaleCalculator.coverTarget(width, height, targetWidth, targetHeight)
        return ScaleResult(size, ImageView.ScaleType.CENTER_CROP)
    }
}
