/*
 * Orders layers by ascending priority, both in its list and in the root's child order. Each add
 * works out a view index from the current list, inserts the view there, then re-sorts the list by
 * the same rule.
 */
package com.garnomex.lib.videocore.layer

import android.view.ViewGroup
import com.garnomex.lib.base.monitor.BcyExceptionMonitor
import com.bytedance.common.utility.Logger
import java.util.Collections

open class PriorityLayerContainer(rootView: ViewGroup) : RootLayerContainer(rootView) {

    private val comparator: Comparator<Layer> = Comparator { c1, c2 -> comparePriority(this, c1, c2) }

    override fun addLayer(layer: Layer) {
        // The index counts the layers whose priority is at most the new one. For example,
        // priorities 50, 200 and 300 plus a new 200 give index 2, which puts the new view after
        // the equal one.
        var index = 0
        getLayers().forEach {
            if (priorityOf(it) <= priorityOf(layer)) {
                index++
            }
        }
        getLayers().add(layer)
        insertLayerAt(index, layer)
        // Java's sort is stable, so equal priorities keep their insertion order, matching the view
        // index.
        Collections.sort(getLayers(), comparator)
    }

    private fun insertLayerAt(index: Int, layer: Layer) {
        val view = layer.getView()
        // addView rejects a view that already has a parent, so the view is detached first and the
        // case is logged and reported.
        if (view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
            Logger.i(TAG, "add layer before it is detached!!! LayerInfo: $layer")
            BcyExceptionMonitor.ensureNotReachHere("add layer before it is detached!!! LayerInfo: $layer")
        }
        // An index outside the current child range appends the view at the end.
        if (0 <= index && index < getRootView().childCount) {
            getRootView().addView(view, index, toLayoutParams(layer.getParams()))
        } else {
            getRootView().addView(view, toLayoutParams(layer.getParams()))
        }
    }

    // Negative priorities are treated as the default priority
    private fun priorityOf(layer: Layer): Int {
        val priority = layer.getPriority()
        if (priority < 0) {
            return Layer.PRIORITY_DEFAULT
        }
        return priority
    }

    companion object {
        private const val TAG = "PriorityLayerContainer"

        private fun comparePriority(containter: PriorityLayerContainer, o1: Layer, o2: Layer): Int {
            val p1 = containter.priorityOf(o1)

            val p2 = containter.priorityOf(o2)

            return p1 - p2
        }
    }
}
