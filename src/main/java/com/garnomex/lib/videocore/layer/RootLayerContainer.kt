/*
 * Wraps a ViewGroup as a layer container. Each added layer's view is attached to the root with
 * layout params converted from its LayerParams, and the layer is kept in a list in add order.
 * Because the container is a Layer itself, it can be nested, and it offers full-width,
 * wrap-content params and a priority of -1.
 */
package com.garnomex.lib.videocore.layer

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

open class RootLayerContainer(private val rootView: ViewGroup) : LayerContainer {

    /**
     * getLayers hands out this live list, and PriorityLayerContainer adds to and sorts it in
     * place.
     */
    private val layers = ArrayList<Layer>()

    fun getRootView(): ViewGroup {
        return rootView
    }

    fun getLayers(): ArrayList<Layer> {
        return layers
    }

    override fun isVisible(): Boolean {
        return LayerContainer.isVisible(this)
    }

    override fun addLayer(layer: Layer) {
        rootView.addView(layer.getView(), toLayoutParams(layer.getParams()))
        layers.add(layer)
    }

    override fun removeLayer(layer: Layer) {
        // Removes whatever view the layer returns now, so the layer's view must not change while
        // the layer is added.
        rootView.removeView(layer.getView())
        layers.remove(layer)
    }

    override fun getLayerAt(index: Int): Layer? {
        // A negative or too-large index yields null instead of throwing.
        return if (index in 0 until layers.size) {
            layers[index]
        } else {
            null
        }
    }

    /**
     * Marked final, so the view placed into a parent is always the wrapped root.
     */
    final override fun getView(): View {
        return rootView
    }

    override fun getParams(): LayerParams {
        return LayerParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    fun toLayoutParams(layerParams: LayerParams): ViewGroup.LayoutParams {
        // Only these three root types are supported; any other ViewGroup throws when the first
        // layer is added.
        when (rootView) {
            is FrameLayout -> {
                val layoutParams = FrameLayout.LayoutParams(layerParams.getWidth(), layerParams.getHeight())
                layoutParams.gravity = layerParams.getGravity()
                return layoutParams
            }
            is LinearLayout -> {
                val layoutParams = LinearLayout.LayoutParams(layerParams.getWidth(), layerParams.getHeight())
                layoutParams.gravity = layerParams.getGravity()
                return layoutParams
            }
            is RelativeLayout -> {
                val layoutParams = RelativeLayout.LayoutParams(layerParams.getWidth(), layerParams.getHeight())
                // Bottom wins over top, and left wins over right. For example, Gravity.CENTER sets
                // none of those four and adds only CENTER_HORIZONTAL and CENTER_VERTICAL.
                if (layerParams.isBottom()) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                } else if (layerParams.isTop()) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }
                if (layerParams.isLeft()) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                } else if (layerParams.isRight()) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                if (layerParams.isCenterHorizontal()) {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
                if (layerParams.isCenterVertical()) {
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                }
                return layoutParams
            }
            else -> throw IllegalStateException("unsupported container type!")
        }
    }

    // No own priority; priority containers fall back to the default
    override fun getPriority(): Int {
        return -1
    }
}
