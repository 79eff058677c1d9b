/*
 * Default styling for the card title: empty text, size 18, at most two lines ending in an
 * ellipsis, with 14 dp above and 4 dp below.
 */
package com.bytedance.awemeopen.export.api.card.middle.config

import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import com.bytedance.awemeopen.export.api.card.base.config.AosBaseVideoCardTextConfig
import com.bytedance.awemeopen.export.api.ext.parseColor
import kotlin.math.roundToInt

class AosMiddleVideoCardTitleConfig : AosBaseVideoCardTextConfig() {

    var marginTop =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
            .roundToInt()

    init {
        text = ""
        textSize = 18 // 大小
        textColor = "".parseColor
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        // roundToInt rounds halves up, so 4 dp at density 2.625, which is 10.5, becomes 11 px.
        marginBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics)
                .roundToInt()
    }

}
