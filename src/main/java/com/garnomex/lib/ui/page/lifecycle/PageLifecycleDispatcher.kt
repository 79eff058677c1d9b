/*
 * Sends each page lifecycle event to every registered monitor in registration order, mapping the
 * Lifecycle.Event to the matching monitor method.
 */
package com.garnomex.lib.ui.page.lifecycle

import androidx.lifecycle.Lifecycle
import com.garnomex.lib.ui.page.PageWidget

class PageLifecycleDispatcher {
    /**
     * This is a list, so a monitor registered twice is called twice per event, and unregister
     * removes one occurrence.
     */
    private val observers = arrayListOf<IPageLifecycleMonitor>()

    fun register(monitor: IPageLifecycleMonitor) {
        this.observers.add(monitor)
    }

    fun unregister(monitor: IPageLifecycleMonitor) {
        this.observers.remove(monitor)
    }

    fun dispatchLifecycle(pageWidget: PageWidget, lifecycle: Lifecycle.Event) {
        when (lifecycle) {
            Lifecycle.Event.ON_CREATE -> observers.forEach { it.onCreate(pageWidget) }
            Lifecycle.Event.ON_START -> observers.forEach { it.onStart(pageWidget) }
            Lifecycle.Event.ON_RESUME -> observers.forEach { it.onResume(pageWidget) }
            Lifecycle.Event.ON_PAUSE -> observers.forEach { it.onPause(pageWidget) }
            Lifecycle.Event.ON_STOP -> observers.forEach { it.onStop(pageWidget) }
            Lifecycle.Event.ON_DESTROY -> observers.forEach { it.onDestroy(pageWidget) }
            else -> {
            }
        }
    }
}
