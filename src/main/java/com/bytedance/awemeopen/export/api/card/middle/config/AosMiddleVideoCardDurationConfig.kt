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
        setText("")
        setTextSize(12) // 大小
        setTextColor(Color.WHITE)
        setMaxLines(1)
        setEllipsize(TextUtils.TruncateAt.END)
        setIncludeFontPadding(false)
        setMarginBottom(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
                .roundToInt()
        )
    }

}
