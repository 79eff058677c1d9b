/*
 * Holds only the threshold set at construction, so one instance gives the same result for the same
 * four sizes.
 */
package com.bytedance.awemeopen.infra.base.player.scale

import android.widget.ImageView

//溢出比例（ScaleCalculator.overflowRatio）小于阈值（默认 0.15）时按 coverTarget 计算尺寸，
//否则按 fitToTarget 计算尺寸，两种情况都使用 CENTER_CROP
class ThresholdScaleStrategy(val threshold: Float = 0.15f) : ScaleStrategy {
    override fun calculate(
        width: Int,
        height: Int,
        targetWidth: Int,
        targetHeight: Int,
    ): ScaleResult {
        // Example: 1600x1200 into 800x800 overflows by 264 / 800 = 0.33, which is not below 0.15,
        // so the fitToTarget size 800x600 is used. A video smaller on both sides reports 0 and
        // takes the cover branch for any positive threshold.
        return if (ScaleCalculator.overflowRatio(width, height, targetWidth, targetHeight) < threshold) {
            val size = ScaleCalculator.coverTarget(width, height, targetWidth, targetHeight)
            ScaleResult(size, ImageView.ScaleType.CENTER_CROP)
        } else {
            val size = ScaleCalculator.fitToTarget(width, height, targetWidth, targetHeight)
            ScaleResult(size, ImageView.ScaleType.CENTER_CROP)
        }
    }
}
