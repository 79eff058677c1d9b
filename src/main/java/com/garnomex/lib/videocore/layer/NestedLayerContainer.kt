/*
 * Groups layers into FrameLayout sub-containers chosen by index, and orders those sub-containers
 * inside this priority root. A sub-container appends its own layers without sorting them.
 */
package com.garnomex.lib.videocore.layer

import android.view.ViewGroup
import android.widget.FrameLayout

class NestedLayerContainer(rootView: ViewGroup) : PriorityLayerContainer(rootView) {

    fun addLayerAt(layer: Layer, index: Int) {
        val container = getOrCreateSubContainer(index)
        container.addLayer(layer)
    }

    fun removeLayerAt(layer: Layer, index: Int) {
        val container = getLayerAt(index) as? LayerContainer ?: return
        container.removeLayer(layer)
    }

    /**
     * Looks a container up by list position, but gives a new one the priority index. For example,
     * on an empty container addLayerAt(l, 0) finds null, builds a priority-0 sub-container, and
     * the outer addLayer places it first.
     */
    private fun getOrCreateSubContainer(index: Int): LayerContainer {
        var container = getLayerAt(index)
        if (container is LayerContainer) {
            return container
        }
        val frameLayout = FrameLayout(getRootView().context)
        container = PriorityFrameLayerContainer(index, frameLayout)
        addLayer(container)
        return container
    }

    class PriorityFrameLayerContainer(private val priority: Int, layout: FrameLayout) : RootLayerContainer(layout) {
        override fun getPriority(): Int {
            return priority
        }
    }
}
