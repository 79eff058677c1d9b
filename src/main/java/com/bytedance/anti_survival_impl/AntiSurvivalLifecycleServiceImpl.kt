package com.bytedance.anti_survival_impl

import android.content.Context

/**
 * Holds the application context the anti-survival policies work with.
 */
object AntiSurvivalLifecycleServiceImpl {
    @JvmStatic
    var appContext: Context? = null
}
