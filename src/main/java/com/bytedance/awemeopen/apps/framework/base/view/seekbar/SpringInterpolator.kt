package com.bytedance.awemeopen.apps.framework.base.view.seekbar

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

/** A damped spring that overshoots and settles at 1; a larger factor settles sooner. */
class SpringInterpolator(private val factor: Float) : Interpolator {
    override fun getInterpolation(input: Float): Float =
        (2.0.pow(-10.0 * input) * sin((input - 1 / (factor * 4)) * (2 * PI) * factor) + 1).toFloat()
}
