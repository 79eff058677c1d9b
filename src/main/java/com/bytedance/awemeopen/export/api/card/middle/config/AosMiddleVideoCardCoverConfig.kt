/*
 * Sets the cover's default geometry: full parent width, a fixed height of 185 dp, 3 dp rounded
 * corners and a white overlay color. All dp values are turned into whole pixels once, when the
 * object is built.
 */
package com.bytedance.awemeopen.export.api.card.middle.config

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import com.bytedance.awemeopen.export.api.card.base.config.AosBaseVideoCardCoverConfig
import kotlin.math.roundToInt

class AosMiddleVideoCardCoverConfig : AosBaseVideoCardCoverConfig() {

    /**
     * Space below the cover; 8 dp at density 2.75 is 22 px.
     */
    var marginBottom =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
            .roundToInt()

    init {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT) // 宽度填充
        // 185 dp at density 2.75 is 508.75, which roundToInt makes 509 px.
        setHeight(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185f, Resources.getSystem().displayMetrics).roundToInt()
        )

        setRoundedCornerRadius( // 圆角
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3f,
                Resources.getSystem().displayMetrics).roundToInt()
        )
        setOverlayColor(Color.WHITE)
    }


}
