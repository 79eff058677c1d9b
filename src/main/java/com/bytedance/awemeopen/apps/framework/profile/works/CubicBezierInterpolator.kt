package com.bytedance.awemeopen.apps.framework.profile.works

import android.graphics.PointF
import android.view.animation.Interpolator

/**
 * A cubic Bezier easing curve from (0, 0) to (1, 1) shaped by two control points that subclasses set.
 */
open class CubicBezierInterpolator : Interpolator {
    val firstControlPoint = PointF()
    val secondControlPoint = PointF()

    override fun getInterpolation(input: Float): Float {
        // Bisection on x(t) = input, then y at that t.
        var low = 0f
        var high = 1f
        var t = input
        repeat(24) {
            t = (low + high) / 2
            if (bezier(t, firstControlPoint.x, secondControlPoint.x) < input) low = t else high = t
        }
        return bezier(t, firstControlPoint.y, secondControlPoint.y)
    }

    private fun bezier(t: Float, p1: Float, p2: Float): Float {
        val u = 1 - t
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t
    }
}
