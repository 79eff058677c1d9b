/*
 * Top-level config for the mid-size card. It bundles one config per part (title, cover, duration
 * and bottom info), each created with its own defaults and replaceable because all are var. Its
 * init block overrides the base class defaults.
 */
package com.bytedance.awemeopen.export.api.card.middle.config

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import com.bytedance.awemeopen.export.api.card.base.config.AosBaseVideoCardConfig
import kotlin.math.roundToInt

/**
 * 中档视频卡片
 */

class AosMiddleVideoCardConfig(context: Context) :
    AosBaseVideoCardConfig(context) {

    var titleConfig = AosMiddleVideoCardTitleConfig()
    var coverConfig = AosMiddleVideoCardCoverConfig()
    var durationConfig = AosMiddleVideoCardDurationConfig()
    var bottomInfoConfig = AosMiddleVideoCardBottomInfoConfig()

    init {
        aid = ""
        height = ViewGroup.LayoutParams.WRAP_CONTENT // 卡片高度动态
        // 15 dp is converted with the system display density, not the context passed in, so at
        // density 3.0 the side margin is 45 px.
        contentMarginLeftRight =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                15f,
                Resources.getSystem().displayMetrics
            ).roundToInt()
        backgroundColor = Color.WHITE
    }
}
