/*
 * Pairs a computed view size with the ImageView scale type that a strategy chose.
 */
package com.bytedance.awemeopen.infra.base.player.scale

import android.util.Size
import android.widget.ImageView

class ScaleResult(
    val size: Size,
    val scaleType: ImageView.ScaleType,
)
