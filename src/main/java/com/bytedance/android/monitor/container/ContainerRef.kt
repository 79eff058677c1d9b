/*
 * Holds a container view weakly together with its type, so the view can still be collected;
 * getView then returns null.
 */
package com.bytedance.android.monitor.container

import android.view.View
import java.lang.ref.WeakReference

class ContainerRef (container:View,type: String) {

    private val containerRef = WeakReference<View>(container)

    private val type = type
    fun getView(): View? {
        return containerRef.get()
    }

    fun getType(): String{
        return type
    }
}
