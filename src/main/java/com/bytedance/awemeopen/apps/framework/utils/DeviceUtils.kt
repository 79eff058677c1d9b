package com.bytedance.awemeopen.apps.framework.utils

import android.content.Context

object DeviceUtils {

    val instance get() = this

    /**
     * A tablet: the smallest screen width is at least 600dp.
     */
    fun isPad(context: Context?): Boolean {
        return (context ?: return false).resources.configuration.smallestScreenWidthDp >= 600
    }

    fun isLargeScreen(context: Context?): Boolean = isPad(context)
}
