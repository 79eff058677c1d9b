/*
 * Easing curve for slide animations. By default it is a quintic ease-out; after
 * setUseParentCurve(true) it uses the parent CurveInterpolator with the control points set in
 * init.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

open class SlideInterpolator : CurveInterpolator() {
    private var useParentCurve = false

    init {
        firstControl.x = 0.25f
        firstControl.y = 0.1f
        secondControl.x = 0.18f
        secondControl.y = 1f
    }

    fun setUseParentCurve(enabled: Boolean) {
        useParentCurve = enabled
    }

    override fun getInterpolation(input: Float): Float {
        return if (useParentCurve) {
            super.getInterpolation(input)
        } else {
            //五次函数
            val f = input - 1
            f * f * f * f * f + 1
        }
    }
}
