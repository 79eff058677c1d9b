/*
 * Holds a layer's width, height and Android Gravity flags, which RootLayerContainer turns into
 * FrameLayout, LinearLayout or RelativeLayout params. The is* helpers read gravity as the
 * alignment rules RelativeLayout needs.
 */
package com.garnomex.lib.videocore.layer

import android.view.Gravity
import android.widget.FrameLayout

class LayerParams {

    private var width: Int
    private var height: Int
    private var gravity: Int

    /**
     * The defaults fill the parent in both directions and center the view.
     */
    constructor() {
        width = FrameLayout.LayoutParams.MATCH_PARENT
        height = FrameLayout.LayoutParams.MATCH_PARENT
        gravity = Gravity.CENTER
    }

    constructor(width: Int, height: Int) {
        this.width = width
        this.height = height
        this.gravity = Gravity.CENTER
    }

    constructor(width: Int, height: Int, gravity: Int) {
        this.width = width
        this.height = height
        this.gravity = gravity
    }

    fun getWidth(): Int {
        return width
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun getHeight(): Int {
        return height
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    fun getGravity(): Int {
        return gravity
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun isBottom(): Boolean {
        // Compares against the full constant because TOP and BOTTOM share the CENTER_VERTICAL bit,
        // so Gravity.CENTER is neither top nor bottom.
        return (gravity and Gravity.BOTTOM) == Gravity.BOTTOM
    }

    fun isTop(): Boolean {
        return (gravity and Gravity.TOP) == Gravity.TOP
    }

    fun isLeft(): Boolean {
        // START counts as left here, and END counts as right in isRight, without regard to layout
        // direction.
        return ((gravity and Gravity.LEFT) == Gravity.LEFT) ||
                ((gravity and Gravity.START) == Gravity.START)
    }

    fun isRight(): Boolean {
        return ((gravity and Gravity.RIGHT) == Gravity.RIGHT) ||
                ((gravity and Gravity.END) == Gravity.END)
    }

    fun isCenterHorizontal(): Boolean {
        // Masks to one axis, so CENTER, which sets both axes, passes both this check and
        // isCenterVertical.
        return ((gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL)
    }

    fun isCenterVertical(): Boolean {
        return ((gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL)
    }
}
