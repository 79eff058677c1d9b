/*
 * Converts dp to whole pixels using the display density, which is read once from the default
 * display and then cached.
 */
package com.bytedance.awemeopen.writtenlayout

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * dp转px
 */
object DensityUtil {
    val instance get() = this
    private var cachedDensity = -1.0f
    fun dpToPx(context: Context, dp: Float): Int {
        // Adding 0.5 before toInt rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 28.0, so 28; 1 dp gives 3.25, so 3.
        return (0.5f + dp * getDensity(
            context
        )).toInt()
    }

    private fun getDensity(context: Context): Float {
        if (cachedDensity > 0) {
            return cachedDensity
        }
        val metrics = DisplayMetrics()
        val wm =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        display.getMetrics(metrics)
        cachedDensity = metrics.density
        return cachedDensity
    }

}
