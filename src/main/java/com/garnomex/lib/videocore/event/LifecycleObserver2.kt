/*
 * Defines the lifecycle callbacks a component can receive from LifecycleDispatcher, plus the
 * string keys it subscribes under for each one.
 */
package com.garnomex.lib.videocore.event

import android.content.res.Configuration

interface LifecycleObserver2 {
    fun onCreate()
    fun onStart()
    fun onResume2()
    fun onPause2()
    fun onStop()
    fun onDestroy2()
    fun onConfigChanged(configuration: Configuration)

    /**
     * Returns true when the back press is handled, which stops LifecycleDispatcher from asking the
     * remaining observers.
     */
    fun onBackPressed(): Boolean

    companion object {
        const val ON_CREATE = "onCreate"
        const val ON_START = "onStart"
        const val ON_RESUME = "onResume"
        const val ON_PAUSE = "onPause"
        const val ON_STOP = "onStop"
        const val ON_DESTROY = "onDestroy"
        const val ON_CONFIG = "onConfig"
        const val ON_BACK = "onBack"
    }
}
