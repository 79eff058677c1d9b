package com.bytedance.awemeopen.infra.util

import android.content.Context

/**
 * Screen facts the SDK's request headers carry.
 */
object DisplayUtils {
    /**
     * The screen size in pixels, as "width*height".
     */
    @JvmStatic
    fun getResolution(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}*${metrics.heightPixels}"
    }
}
