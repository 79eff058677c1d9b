/*
 * Gives the small card cover its defaults, a thin border and a small corner radius, both converted
 * from dp to pixels with the system display metrics.
 */
package com.bytedance.awemeopen.export.api.card.small.config

import android.content.res.Resources
import android.util.TypedValue

import com.bytedance.awemeopen.export.api.card.base.config.AosBaseVideoCardCoverConfig
import com.bytedance.awemeopen.export.api.ext.parseColor

import kotlin.math.roundToInt

class AosSmallVideoCardCoverConfig : AosBaseVideoCardCoverConfig() {
    var bottomShadowStartColor: Int

    init {
        bottomShadowStartColor = "".parseColor
        // 0.5dp gives 1 pixel at density 1, 2 at density 3 (1.5 rounds up), and 0 at density 0.75
        // (0.375 rounds down).
        borderWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            0.5f,
            Resources.getSystem().displayMetrics
        ).roundToInt()
        borderColor = "".parseColor
        // 3dp becomes 9 pixels at density 3.
        roundedCornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            3f,
            Resources.getSystem().displayMetrics
        ).roundToInt()
    }
}
