package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

import com.bytedance.awemeopen.apps.framework.profile.works.CubicBezierInterpolator

/**
 * The cubic Bezier easing curve under the names its subclasses here use for the two control points.
 */
open class CurveInterpolator : CubicBezierInterpolator() {
    val firstControl get() = firstControlPoint
    val secondControl get() = secondControlPoint
}
