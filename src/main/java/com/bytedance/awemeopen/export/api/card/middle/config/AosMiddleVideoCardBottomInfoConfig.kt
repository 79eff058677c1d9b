/*
 * Holds the strings and styling for the card's bottom row of author name, comment count and
 * publish time, which MiddleVideoCardLayout.setBottomInfo reads. The pixel margins are computed
 * once, at construction, from the system display density.
 */
package com.bytedance.awemeopen.export.api.card.middle.config

import android.content.res.Resources
import android.util.TypedValue
import com.bytedance.awemeopen.export.api.ext.parseColor
import kotlin.math.roundToInt

class AosMiddleVideoCardBottomInfoConfig {

    var authorNameStr: String? = null
    var commentCountStr: String? = null
    var publishTimeStr: String? = null
    var showCloseX: Boolean = true

    var textSize: Int = 13
    var textColor: Int = "".parseColor
    /**
     * 8 dp rounded to pixels; at density 2.75 this is 22 px.
     */
    var itemSpanMargin =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
            .roundToInt()

    var marginBottom =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
            .roundToInt()

}
