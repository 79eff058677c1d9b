/*
 * Converts dp and sp to pixels and back, and parses color strings. Only pxToDp uses the given
 * context's density; the other conversions read the system-wide display metrics.
 */
package com.bytedance.awemeopen.export.api.ext

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import kotlin.math.roundToInt

/**
 * Rounds to the nearest whole dp: 10 px at density 2.75 is 3.64, which gives 4.
 */
fun Context.pxToDp(px: Float): Int {
    return (px / this.resources.displayMetrics.density).roundToInt()
}

val Float.dpToPxFloat: Float
    get() = this * (Resources.getSystem().displayMetrics.density)

/**
 * Adding 0.5 before truncating rounds positive results: 3 dp at density 2.75 is 8.25, which
 * becomes 8.75 and then 8.
 */
val Int.dpToPx: Int
    get() = (this * (Resources.getSystem().displayMetrics.density) + 0.5f).toInt()

val <T : Number> T.numberDpToPx: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).roundToInt()

val <T : Number> T.numberDpToPxFloat: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    )

/**
 * Unlike the dp conversions, sp also scales with the user's font size setting.
 */
val <T : Number> T.spToPx: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).roundToInt()

/**
 * Truncates rather than rounds, so 2.9f gives 2.
 */
val <T : Number> T.pxToInt: Int
    get() = this.toInt()

val String.parseColor: Int
    get() = Color.parseColor(this)
