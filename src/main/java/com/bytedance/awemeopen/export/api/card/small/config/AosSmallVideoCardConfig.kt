/*
 * Sets the small video card's default size and content margin when the config is built, converting
 * fixed dp values to pixels with the system display metrics.
 */
package com.bytedance.awemeopen.export.api.card.small.config

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

import com.bytedance.awemeopen.export.api.card.base.config.AosBaseVideoCardConfig
import com.bytedance.awemeopen.export.api.ext.parseColor

import kotlin.math.roundToInt

class AosSmallVideoCardConfig(context: Context) : AosBaseVideoCardConfig(context) {
    /**
     * -1 lasts only until init runs. After construction it holds 248dp in pixels, for example 744
     * at density 3.
     */
    var width: Int = -1
    var titleConfig: AosSmallVideoCardTitleConfig = AosSmallVideoCardTitleConfig()
    var coverConfig: AosSmallVideoCardCoverConfig = AosSmallVideoCardCoverConfig()

    init {
        aid = ""
        // Uses Resources.getSystem() rather than the passed context, so the sizes follow the
        // device's default metrics.
        width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            248f,
            Resources.getSystem().displayMetrics
        ).roundToInt()
        // 336dp rounds to 1008 pixels at density 3.
        height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            336f,
            Resources.getSystem().displayMetrics
        ).roundToInt()
        contentMarginLeftRight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            Resources.getSystem().displayMetrics
        ).roundToInt()
        backgroundColor = "".parseColor
    }
}
