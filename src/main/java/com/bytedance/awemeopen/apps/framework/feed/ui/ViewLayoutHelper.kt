package com.bytedance.awemeopen.apps.framework.feed.ui

import android.app.Activity
import androidx.core.view.ViewCompat

/**
 * The room a feed page keeps free below its content (its seek bar, progress bar and elements sit
 * above it). Outside full screen it is the page config's margin; in full screen the page reaches
 * the bottom of the window, so it is what the system bars cover there.
 */
object ViewLayoutHelper {
    fun getBottomMargin(activity: Activity, fullScreen: Boolean, bottomMarginPxIfNotFullScreen: Int): Int {
        if (!fullScreen) {
            return bottomMarginPxIfNotFullScreen
        }
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView) ?: return 0
        return insets.systemWindowInsetBottom
    }
}
