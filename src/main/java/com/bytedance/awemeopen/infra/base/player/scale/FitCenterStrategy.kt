/*
 * Always fits the video inside the target: the size comes from ScaleCalculator.fitToTarget and the
 * scale type is FIT_CENTER, whatever the orientations.
 */
package com.bytedance.awemeopen.infra.base.player.scale

import android.widget.ImageView

class FitCenterStrategy : ScaleStrategy {
    override fun calculate(
        width: Int, 
        height: Int,
        targetWidth: Int, 
        targetHeight: Int
    ): ScaleResult {
        val size = ScaleCalculator.fitToTarget(width, height, targetWidth, targetHeight)
        return ScaleResult(size, ImageView.ScaleType.FIT_CENTER)
    }
}
