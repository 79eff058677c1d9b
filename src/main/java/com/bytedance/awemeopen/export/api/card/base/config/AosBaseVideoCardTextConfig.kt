package com.bytedance.awemeopen.export.api.card.base.config

import android.text.TextUtils

/**
 * Line spacing is textSize × lineSpacingMultiplier + lineSpacingExtra; with size 16, a multiplier
 * of 1.5 and an extra of 0, each line takes 24.
 */
abstract class AosBaseVideoCardTextConfig {
    // text color
    var textColor = 0
    // Font size, default is 16
    var textSize = 16
    // Max lines, default is 2 lines
    var maxLines: Int = 2
    // lineSpacingMultiplier, default is 1.0
    var lineSpacingMultiplier = 1f
    // lineSpacingExtra, default is 0
    var lineSpacingExtra: Float = 0f
    // Add top padding to prevent cutting off the font
    var includeFontPadding: Boolean = true
    // text。default is null
    var text: String? = null
    // ellipsize position, default is END
    var ellipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END
    // The bottom margin
    var marginBottom: Int = 0
}
