/*
 * Exposes a LottieComposition through AnimationInfo. Bounds are read from the composition on each
 * access, and frameData returns the composition itself, which
 * LottieAnimationWrapper.setAnimationInfo requires.
 */
package com.bytedance.awemeopen.infra.plugs.lotties

import android.graphics.Rect
import com.airbnb.lottie.LottieComposition
import com.bytedance.awemeopen.servicesapi.ui.AnimationInfo

/**
 * 用于对外暴露Lottie的对象
 *
 */
class CompositionWrapper(private val composition: LottieComposition) : AnimationInfo {

    override val bounds: Rect get() = composition.bounds

    override val frameData: Any get() = composition

    fun getComposition(): LottieComposition = composition
}
