/*
 * Default styling for the duration label: empty text, size 12, white, one line ending in an
 * ellipsis and no font padding, with 8 dp margins on the right and bottom.
 */
package com.bytedance.awemeopen.export.api.card.middle.config

import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import com.bytedance.awemeopen.export.api.card.base.config.AosBaseVideoCardTextConfig
import kotlin.math.roundToInt

class AosMiddleVideoCardDurationConfig : AosBaseVideoCardTextConfig() {

    var marginRight =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
            .roundToInt()

    init {
        text = ""
        textSize = 12 // 大小
        textColor = Color.WHITE
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        includeFontPadding = false
        // marginBottom comes from the base text config and is overwritten here, after the base
        // defaults have been set.
        marginBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
                .roundToInt()
    }

}
