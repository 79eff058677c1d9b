/*
 * Pixel helpers: converting dp to px by display density, and reading the platform status bar
 * height.
 */
package com.garnomex.lib.permission.ui

import android.content.Context

fun dipToPx(context: Context, dipValue: Float): Float {
    val scale = context.resources.displayMetrics.density
    // The +0.5 stays in the Float result. For example, 10dp at density 2.0 returns 20.5, which
    // becomes 20 when converted with toInt.
    return dipValue * scale + 0.5f
}

fun getStatusBarHeight(context: Context): Int {
    var result = 0
    // getIdentifier returns 0 when the dimen is not found, so the height stays 0.
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (id > 0) {
        result = context.resources.getDimensionPixelSize(id)
    }
    return result
}
