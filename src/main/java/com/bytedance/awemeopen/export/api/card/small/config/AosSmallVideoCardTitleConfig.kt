/*
 * Sets the small card title's default styling: white text of size 18, at most two lines with an
 * ellipsis at the end, and a 12dp bottom margin in pixels.
 */
package com.bytedance.awemeopen.export.api.card.small.config

import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue

import com.bytedance.awemeopen.export.api.card.base.config.AosBaseVideoCardTextConfig

import kotlin.math.roundToInt

class AosSmallVideoCardTitleConfig : AosBaseVideoCardTextConfig() {
    init {
        text = ""
        textSize = 18
        textColor = Color.WHITE
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        // 12dp becomes 36 pixels at density 3.
        marginBottom = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            Resources.getSystem().displayMetrics
        ).roundToInt()
    }
}
