/*
 * Stores a view, a priority and LayerParams so that any view can be used as a layer. Each
 * constructor chains through the view-only one, so values left out keep their defaults:
 * PRIORITY_DEFAULT (200) and full-size centered params.
 */
package com.garnomex.lib.videocore.layer

import android.view.View

class SimpleLayer : Layer {

    private var layerPriority: Int = Layer.PRIORITY_DEFAULT
    private var layerParams: LayerParams = LayerParams()
    private var layerView: View

    constructor(view: View) {
        layerView = view
    }

    constructor(view: View, priority: Int) : this(view) {
        layerPriority = priority
    }

    constructor(
        view: View,
        params: LayerParams
    ) : this(view) {
        layerParams = params
    }

    constructor(
        view: View,
        priority: Int,
        params: LayerParams
    ) : this(view, priority) {
        layerParams = params
    }

    override fun isVisible(): Boolean {
        return Layer.isVisible(this)
    }

    fun getLayerPriority(): Int {
        return layerPriority
    }

    /**
     * The containers read priority only while adding, so a new value changes the order only after
     * the layer is removed and added again.
     */
    fun setLayerPriority(layerPriority: Int) {
        this.layerPriority = layerPriority
    }

    fun setLayerParams(layerParams: LayerParams) {
        this.layerParams = layerParams
    }

    fun getLayerParams(): LayerParams {
        return layerParams
    }

    /**
     * Replace the view only while the layer is not added, because removeLayer removes the view
     * returned at that time.
     */
    fun setLayerView(layerView: View) {
        this.layerView = layerView
    }

    fun getLayerView(): View {
        return layerView
    }

    override fun getView(): View {
        return layerView
    }

    override fun getParams(): LayerParams {
        return layerParams
    }

    override fun getPriority(): Int {
        return layerPriority
    }

    override fun toString(): String {
        return "SimpleLayer(layerPriority=$layerPriority, layerParams=$layerParams, layerView=$layerView)"
    }
}
