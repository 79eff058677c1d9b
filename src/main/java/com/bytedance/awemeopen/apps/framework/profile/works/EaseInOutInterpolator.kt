/*
 * Cubic Bézier easing with control points (0.25, 0) and (0.75, 1), slow at both ends.
 */
package com.bytedance.awemeopen.apps.framework.profile.works

internal class EaseInOutInterpolator : CubicBezierInterpolator() {
    init {
        firstControlPoint.x = 0.25f
        firstControlPoint.y = 0f
        secondControlPoint.x = 0.75f
        secondControlPoint.y = 1f
    }
}
