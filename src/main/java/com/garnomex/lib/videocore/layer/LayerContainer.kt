/*
 * Adds child management to Layer, so a container can itself be nested inside another container as
 * a layer.
 */
package com.garnomex.lib.videocore.layer

interface LayerContainer : Layer {
    fun addLayer(layer: Layer)

    fun removeLayer(layer: Layer)

    fun getLayerAt(index: Int): Layer?

    companion object {
        fun isVisible(container: LayerContainer): Boolean {
            return Layer.isVisible(container)
        }
    }
}
