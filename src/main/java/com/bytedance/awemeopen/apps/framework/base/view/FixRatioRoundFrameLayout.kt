/*
 * Frame layout that clips its content to a rounded rectangle and caches child lookups by id.
 * setRadius stores a non-negative radius and, from Lollipop on, turns on outline clipping and
 * passes the radius to a private outline provider. That provider builds the outline from the
 * view's current size whenever the framework asks for it. findCachedView keeps found children in a
 * lazily created map until clearCachedViews empties it.
 */
package com.bytedance.awemeopen.apps.framework.base.view

import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import java.util.HashMap

class FixRatioRoundFrameLayout @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : BaseFrameLayout(context, attrs, defStyleAttr) {
    private var radius = 0f
    private var viewCache: HashMap<Int, View?>? = null
    private var outlineProvider: RoundOutlineProvider? = null

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outlineProvider = RoundOutlineProvider()
        }
    }

    fun setRadius(radius: Float) {
        // The negated check also rejects NaN, and an unchanged radius skips the outline work.
        if (!(radius >= 0) || this.radius == radius) {
            return
        }
        this.radius = radius
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (clipToOutline != true) {
                clipToOutline = true
            }
            outlineProvider?.setRadius2(radius)
            setOutlineProvider(outlineProvider)
        }
    }

    fun findCachedView(id: Int) : View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null is treated as a miss, so an id not found is looked up again on every call.
        return viewCache!![id] ?: findViewById<View>(id).also { viewCache!![id] = it }
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }

    private class RoundOutlineProvider : ViewOutlineProvider() {
        private var radius = 0f

        fun setRadius2(radius: Float) {
            this.radius = radius
        }

        override fun getOutline(view: View, outline: Outline) {
            // Integer division caps the radius near half the shorter side; for 100x61 with radius
            // 40, the cap is 61/2+1=31, so 31 is used.
            val maxRadius = Math.min(view.width, view.height) / 2 + 1
            outline.setRoundRect(0, 0, view.width, view.height, Math.min(maxRadius.toFloat(), radius))
        }
    }
}
