/*
 * Returns navigation bar insets as [left, top, right, bottom]. On Android N and later, they are
 * read from the bounds of the navigation bar background view. On older versions, they are derived
 * from the real screen size versus the usable screen size.
 */
package com.garnomex.commonbiz.video.util

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import com.garnomex.lib.base.utils.UIUtils
import kotlin.math.abs

/**
 * Returns the navigation bar insets as [left, top, right, bottom].
 */
fun Activity.getScreenInsets(): IntArray {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        getInsetsFromNavigationBar(this)
    } else {
        getInsetsFromScreenSize(this)
    }
}

@RequiresApi(18)
private fun getInsetsFromScreenSize(activity: Activity): IntArray {
    val insets: IntArray = IntArray(4)
    val realWidth = UIUtils.getRealScreenWidth(activity)
    val realHeight = UIUtils.getRealScreenHeight(activity)
    val screenWidth = UIUtils.getScreenWidth(activity)
    val screenHeight = UIUtils.getScreenHeight(activity)
    // Equal heights mean the bar takes width. For example, a real width of 2340 and a usable width
    // of 2210 put 130 on the right. Otherwise, matching widths put the difference at the bottom.
    // If neither matches, all four stay 0.
    if (screenHeight == realHeight) {
        insets[2] = abs(realWidth - screenWidth)
    } else if (screenWidth == realWidth) {
        insets[3] = abs(realHeight - screenHeight)
    }
    return insets
}

@RequiresApi(24)
private fun getInsetsFromNavigationBar(activity: Activity): IntArray {
    val insets = IntArray(4)
    // With no navigation bar view, all four insets are 0.
    val navigationBarBackground =
        activity.window.decorView.findViewById<View>(android.R.id.navigationBarBackground)
            ?: return insets
    val left = navigationBarBackground.left
    val right = navigationBarBackground.right
    val top = navigationBarBackground.top
    val bottom = navigationBarBackground.bottom
    val width = abs(right - left)
    val height = abs(bottom - top)
    val realWidth = UIUtils.getRealScreenWidth(activity)
    val realHeight = UIUtils.getRealScreenHeight(activity)
    // Check order matters. A full-width bottom bar (left 0, right equal to realWidth) fails both
    // side checks and reaches the bottom branch. A left bar spanning 0 to 126 gives a left inset
    // of 126.
    if (left <= 0 && right < realWidth) {
        insets[0] = width
    } else if (right >= realWidth && left > 0) {
        insets[2] = width
    } else if (top <= 0 && bottom < realHeight) {
        insets[1] = height
    } else if (bottom >= realHeight && top > 0) {
        insets[3] = height
    }

    return insets
}
