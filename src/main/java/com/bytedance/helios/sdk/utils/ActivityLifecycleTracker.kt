package com.bytedance.helios.sdk.utils

import android.app.Activity
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Lifecycle calls that activities send in by hand: the privacy monitor keeps the activity in front and how many
 * activities are started, so it can tell a call made in the background from one made on a screen.
 */
object ActivityLifecycleTracker {
    private var resumed: WeakReference<Activity>? = null
    private var startedCount = 0

    @JvmStatic
    fun onActivityCreate(activity: Activity, savedInstanceState: Bundle?) {
    }

    @JvmStatic
    fun onActivityStart(activity: Activity) {
        startedCount++
    }

    @JvmStatic
    fun onActivityResume(activity: Activity) {
        resumed = WeakReference(activity)
    }

    @JvmStatic
    fun onActivityPause(activity: Activity) {
        if (resumed?.get() === activity) {
            resumed = null
        }
    }

    @JvmStatic
    fun onActivityStop(activity: Activity) {
        if (startedCount > 0) {
            startedCount--
        }
    }

    @JvmStatic
    fun onActivityDestroy(activity: Activity) {
        onActivityPause(activity)
    }
}
